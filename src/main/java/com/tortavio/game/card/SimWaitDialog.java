/*
 * Shown while a simulation runs, with a message and a Stop Simulation button. The button asks Main
 * to stop the simulation and then closes the dialog, which is packed and centred over its parent.
 */
package com.tortavio.game.card;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Shown while a simulation runs; its button stops the simulation.
 */
public class SimWaitDialog extends JDialog {

    /**
     * With modal set to true, showing the dialog blocks the caller until it closes.
     */
    public SimWaitDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle("Simulation");
        JLabel label = new JLabel("A simulation is running...");
        label.setBorder(new EmptyBorder(20, 20, 20, 20));
        getContentPane().add(label, BorderLayout.CENTER);
        JButton stopButton = new JButton("Stop Simulation");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Main.instance.stopSim();
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(stopButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }
}
