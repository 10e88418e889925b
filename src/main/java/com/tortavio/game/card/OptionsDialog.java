/*
 * Shows a modal options dialog with three tabs that loads its controls from the shared Opts
 * instance and writes them back when the user confirms. The constructor builds and lays out every
 * widget in initComponents, titles the tabs, and fills the widgets from Opts in setup. OK runs
 * save, which copies each control into Opts, refreshes the card and background graphics and
 * persists the options; Cancel and the window close box only dispose of the dialog. Import
 * Background and Initialize act on Opts and the players at once, without waiting for OK, and a
 * custom renderer lets the card set combo list picture buttons.
 */
package com.tortavio.game.card;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Category;

/**
 * Dialog for editing the game, AI and GUI options.
 *
 */
public class OptionsDialog extends javax.swing.JDialog {
    /**
     * Log4j category shared by the dialog and its nested renderer: setup logs card set selection
     * failures to it and the renderer logs each value it draws at debug level.
     */
    private static Category cat = Category.getInstance(OptionsDialog.class);


    private javax.swing.JLabel alwaysShowWinnerLabel;
    private javax.swing.JCheckBox alwaysShowWinnerCheckBox;
    private javax.swing.JCheckBox allFaceUpCheckBox;
    private javax.swing.JLabel allFaceUpLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel rakeLabel;
     private javax.swing.JTextField rakeTextField;
    private javax.swing.JLabel cardSetLabel;
    /**
     * Holds fifteen JButtons, each labelled with its set number and showing that set's card back,
     * drawn by ButtonComboBoxRenderer.
     */
    private javax.swing.JComboBox cardSetComboBox;
    private javax.swing.JLabel backgroundLabel;
    private javax.swing.JComboBox backgroundComboBox;
    private javax.swing.JButton importBackgroundButton;
    private javax.swing.JPanel closeOptionsPanel;
    private javax.swing.JTextField computerDelayTextField;
    private javax.swing.JLabel cumputerDelayLabel;
    /**
     * Filled from the brain set names Opts knows; the selected name is what save stores and what
     * Initialize scrambles.
     */
    private javax.swing.JComboBox currentBrainSetNameComboBox;
    private javax.swing.JLabel currentBrainSetNameLabel;
    private javax.swing.JPanel gameOptionsPanel;
    private javax.swing.JPanel guiOptionsPanel;
    private javax.swing.JComboBox humanPlayerComboBox;
    private javax.swing.JLabel humanPlayerLabel;
    private javax.swing.JCheckBox learnFromHumanCheckBox;
    private javax.swing.JLabel learnFromHumanLabel;
    private javax.swing.JLabel maxRaisePerRoundLabel;
    private javax.swing.JTextField maxRaiseTextField;
    private javax.swing.JComboBox minMaxBetComboBox;
    private javax.swing.JLabel minMaxBetLabel;
    private javax.swing.JLabel mutationRateLabel;
    private javax.swing.JTextField mutationRateTextField;
    private javax.swing.JComboBox numPlayersComboBox;
    private javax.swing.JLabel numPlayersLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JTabbedPane optionsTabbedPane;
    /**
     * Index 0 is the "Don't Freeze" entry and index n is seat n, so the selected index is stored
     * in Opts unchanged.
     */
    private javax.swing.JComboBox freezeButtonComboBox;
    private javax.swing.JLabel freezeButtonLabel;
    private javax.swing.JPanel simOptionsPanel;
    private javax.swing.JLabel roundsPerMatingLabel;
    private javax.swing.JTextField roundsPerMatingTextField;
    private javax.swing.JLabel roundsPerShuffleLabel;
    private javax.swing.JTextField roundsPerShuffleTextField;
    private javax.swing.JButton scrambleCurrentBrainSetButton;
    private javax.swing.JCheckBox preserveHistoryCheckBox;
    private javax.swing.JLabel preserveHistoryLabel;

    /**
     * Creates the options dialog.
     * @param parent
     * @param modal
     */
    public OptionsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
	// Installed after initComponents because the combo box only exists once that method has run.
	cardSetComboBox.setRenderer(new ButtonComboBoxRenderer(this));
	// The indices follow the order of the addTab calls in initComponents, which first add the tabs
	// under throwaway titles.
	optionsTabbedPane.setTitleAt(0, "Game Options");
	optionsTabbedPane.setTitleAt(1, "AI Options");
	optionsTabbedPane.setTitleAt(2, "GUI Options");

        // This first call uses the size from the pack at the end of initComponents; setup then
        // adds items that can widen the combos, so the dialog is packed again and centred a second
        // time with its final size.
        center();
        setup();
        validate();
        pack();
        center();
    }

    /**
     * Appends the items in array order without clearing the combo first, so each combo is filled
     * once here, except the background combo, which the import handler empties before refilling.
     */
    private static void addItemsToCombo(Object[] items, JComboBox jcombo) {
        for (int i = 0; i < items.length; i++) {
            jcombo.addItem(items[i]);
        }
    }

    /**
     * Places the dialog's top-left corner at half the difference between screen size and dialog
     * size. Example: on a 1920x1080 screen a 400x300 dialog lands at (760, 390). A dialog larger
     * than the screen gets negative coordinates.
     */
    public void center()
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        int screenHeight = d.height;
        int screenWidth = d.width;
        Dimension size = getSize() ;
        setLocation((screenWidth - size.width) / 2, (screenHeight - size.height) / 2);
    }

    /**
     * Copies every option from Opts into its control. Called once from the constructor after
     * initComponents, and it overwrites the placeholder text the text fields were created with.
     */
    private void setup() {
        // These seven strings must match what Opts.getGame returns for the stored multiplier,
        // because a non-editable JComboBox leaves its selection unchanged when setSelectedItem
        // gets an object that is not in its list.
        minMaxBetComboBox.addItem("$2-$4");
        minMaxBetComboBox.addItem("$4-$8");
        minMaxBetComboBox.addItem("$10-$20");
        minMaxBetComboBox.addItem("$20-$40");
        minMaxBetComboBox.addItem("$50-$100");
        minMaxBetComboBox.addItem("$100-$200");
        minMaxBetComboBox.addItem("$200-$400");
	minMaxBetComboBox.setSelectedItem(Opts.getGame(Opts.getInstance().getBetMultiplier()));

        // The freeze list has one more entry than the seat lists, so index 0 can mean no freeze
        // while indices 1 to 10 still line up with seats 1 to 10.
        String[] oneThroughTen = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] zeroThroughTen = {"Don't Freeze", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        addItemsToCombo(oneThroughTen, numPlayersComboBox);
        // The stored player count must be between 1 and 10. Index i holds the string i+1, so for
        // example 6 players selects index 5, which shows "6".
        numPlayersComboBox.setSelectedIndex(Opts.getInstance().getNumOfPlayers()-1);
	learnFromHumanCheckBox.setSelected(Opts.getInstance().isLearnFromHuman());
        addItemsToCombo(oneThroughTen, humanPlayerComboBox);
        // Seats use the same offset: seat 3 selects index 2.
        humanPlayerComboBox.setSelectedIndex(Opts.getInstance().getHumanPlayer()-1);
        maxRaiseTextField.setText(Integer.toString(Opts.getInstance().getMaxRaisesPerRound()));
        computerDelayTextField.setText(Integer.toString(Opts.getInstance().getCumputerPlayerDelay()));
        mutationRateTextField.setText(Integer.toString(Opts.getInstance().getMutationRate()));
        roundsPerMatingTextField.setText(Integer.toString(Opts.getInstance().getRoundsPerMating()));
        roundsPerShuffleTextField.setText(Integer.toString(Opts.getInstance().getRoundsPerShuffle()));
	// The combo lists whatever names Opts supplies, in that order; the stored brain set name is
	// then selected if it appears among them.
	addItemsToCombo(Opts.getInstance().getAllBrainSetNames().toArray(), currentBrainSetNameComboBox);
        currentBrainSetNameComboBox.setSelectedItem(Opts.getInstance().getBrainSetName());
	allFaceUpCheckBox.setSelected(Opts.getInstance().isAllCardsFaceUp());
	alwaysShowWinnerCheckBox.setSelected(Opts.getInstance().isAlwaysShowWinner());
	rakeTextField.setText(Integer.toString(Opts.getInstance().getRakePercentage()));
        addItemsToCombo(zeroThroughTen, freezeButtonComboBox);
	// The stored value is used directly as the index, so it must lie between 0 and 10.
	freezeButtonComboBox.setSelectedIndex(Opts.getInstance().getFreezeButtonAt());
	addItemsToCombo(Opts.getInstance().getBackgroundList().toArray(), backgroundComboBox);
	backgroundComboBox.setSelectedItem(Opts.getInstance().getBackground());
	// Loads cardBack_1.png through cardBack_15.png from the classpath root. Item i gets the label
	// i+1, so the button text is the set number that save stores.
	for (int i = 0; i < 15; i++) {
	    URL url = getClass().getResource("/cardBack_"+(i+1)+".png");
	    // The inner ImageIcon loads the resource. Its image is scaled smoothly to the card size
	    // used elsewhere in the game and wrapped in a new icon, so the previews match the dealt
	    // cards.
	    ImageIcon icon = new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(Card.CARD_WIDTH, Card.CARD_HEIGHT, java.awt.Image.SCALE_SMOOTH));
	    cardSetComboBox.addItem(new JButton(""+(i+1), icon));
	}
	// The card set is stored as text such as "7", which maps to index 6. Text that is not a
	// number, or a number outside 1 to 15, throws an exception; it is logged and the combo keeps
	// its default first entry.
	try {
	    cardSetComboBox.setSelectedIndex(Integer.parseInt(Opts.getInstance().getCardSet())-1);
	} catch (Exception e) {
	    cat.error(e, e);
	}
	preserveHistoryCheckBox.setSelected(Opts.getInstance().isPreserveHistory());
    }

    /**
     * Runs only from the OK button. It writes every control back to Opts, applying the inverse of
     * the mappings used in setup, and finally persists Opts.
     */
    private void save() {
        Opts opts = Opts.getInstance();
        // Opts.betMult turns the chosen range string back into the multiplier that setup looked up
        // through Opts.getGame.
        opts.setBetMultiplier(Opts.betMult(minMaxBetComboBox.getSelectedItem().toString()));
        // Undoes setup's minus-one offset: index 3 ("4") stores 4 players.
        opts.setNumOfPlayers(numPlayersComboBox.getSelectedIndex()+1);
	opts.setLearnFromHuman(learnFromHumanCheckBox.isSelected());
        opts.setHumanPlayer(humanPlayerComboBox.getSelectedIndex()+1);
	// Each number field is parsed in its own try block. On bad input a notice is shown, the old
	// value stays, and saving goes on.
	try {
	    opts.setMaxRaisesPerRound(Integer.parseInt(maxRaiseTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Raises per round must be a number", 5000L).show();
	}
	try {
	    opts.setCumputerPlayerDelay(Integer.parseInt(computerDelayTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Computer Delay must be a number", 5000L).show();
	}
	try {
	    opts.setMutationRate(Integer.parseInt(mutationRateTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Mutation rate must be a number", 5000L).show();
	}
	try {
	    opts.setRoundsPerMating(Integer.parseInt(roundsPerMatingTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Rounds per mating must be a number", 5000L).show();
	}
	try {
	    opts.setRoundsPerShuffle(Integer.parseInt(roundsPerShuffleTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Rounds per shuffle must be a number", 5000L).show();
	}
        // The brain set combo needs a selection here, because toString is called on the selected
        // item.
        opts.setBrainSetName(currentBrainSetNameComboBox.getSelectedItem().toString());
	opts.setAllCardsFaceUp(allFaceUpCheckBox.isSelected());
	opts.setAlwaysShowWinner(alwaysShowWinnerCheckBox.isSelected());
	try {
	    opts.setRakePercentage(Integer.parseInt(rakeTextField.getText()));
	} catch (NumberFormatException nfe) {
	    new NoticeDialog("Rake percentage must be a number", 5000L).show();
	}
	// Index 0 ("Don't Freeze") is stored as 0, and index n as seat n.
	opts.setFreezeButtonAt(freezeButtonComboBox.getSelectedIndex());
	// The background panel is reset only when the choice differs from what Opts already holds, so
	// pressing OK without a change keeps the current background graphic.
	if (!opts.getBackground().equals(backgroundComboBox.getSelectedItem().toString())) {
	    opts.setBackground(backgroundComboBox.getSelectedItem().toString());
	    BackgroundPanel.reset();
	}
	// Stores the button label, such as "12", which is the same text setup parses back into index
	// 11.
	opts.setCardSet(((JButton)cardSetComboBox.getSelectedItem()).getText());
	// Called on every save, whether or not the card set changed, so the next card drawing uses the
	// chosen set.
	Card.resetGraphic();
	opts.setPreserveHistory(preserveHistoryCheckBox.isSelected());
        // Runs even if some number fields failed to parse; those options keep their previous
        // values in the saved data.
        opts.save();
    }

    /**
     * Creates every widget, places it on one of three GridBagLayout panels inside the tabbed pane,
     * wires the button and window listeners, and packs the dialog. The tab order here fixes the
     * tab indices used in the constructor.
     */
    private void initComponents() {
        optionsTabbedPane = new javax.swing.JTabbedPane();
        gameOptionsPanel = new javax.swing.JPanel();
        numPlayersLabel = new javax.swing.JLabel();
        minMaxBetLabel = new javax.swing.JLabel();
        humanPlayerLabel = new javax.swing.JLabel();
        maxRaisePerRoundLabel = new javax.swing.JLabel();
        numPlayersComboBox = new javax.swing.JComboBox();
        minMaxBetComboBox = new javax.swing.JComboBox();
        humanPlayerComboBox = new javax.swing.JComboBox();
	maxRaiseTextField = new javax.swing.JTextField();
	cumputerDelayLabel = new javax.swing.JLabel();
	computerDelayTextField = new javax.swing.JTextField();
	alwaysShowWinnerLabel = new javax.swing.JLabel();
	alwaysShowWinnerCheckBox = new javax.swing.JCheckBox();
	rakeLabel = new javax.swing.JLabel();
	rakeTextField = new javax.swing.JTextField();
	allFaceUpLabel = new javax.swing.JLabel();
	allFaceUpCheckBox = new javax.swing.JCheckBox();
	freezeButtonLabel = new javax.swing.JLabel();
	freezeButtonComboBox = new javax.swing.JComboBox();
	preserveHistoryLabel = new javax.swing.JLabel();
	preserveHistoryCheckBox = new javax.swing.JCheckBox();
        simOptionsPanel = new javax.swing.JPanel();
        mutationRateLabel = new javax.swing.JLabel();
        roundsPerShuffleLabel = new javax.swing.JLabel();
        roundsPerMatingLabel = new javax.swing.JLabel();
        currentBrainSetNameLabel = new javax.swing.JLabel();
        mutationRateTextField = new javax.swing.JTextField();
        roundsPerShuffleTextField = new javax.swing.JTextField();
        roundsPerMatingTextField = new javax.swing.JTextField();
        currentBrainSetNameComboBox = new javax.swing.JComboBox();
        scrambleCurrentBrainSetButton = new javax.swing.JButton();
	learnFromHumanLabel = new javax.swing.JLabel();
	learnFromHumanCheckBox = new javax.swing.JCheckBox();
	guiOptionsPanel = new javax.swing.JPanel();
	backgroundLabel = new javax.swing.JLabel();
	backgroundComboBox = new javax.swing.JComboBox();
	importBackgroundButton = new javax.swing.JButton();
	cardSetLabel = new javax.swing.JLabel();
	cardSetComboBox = new javax.swing.JComboBox();
        closeOptionsPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window takes the same path as Cancel, so edits are discarded without calling
        // save.
        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    closeDialog(evt);
                }
            }
			  );

        gameOptionsPanel.setLayout(new java.awt.GridBagLayout());

        numPlayersLabel.setText("Number of players: ");
        // In the game tab, column 0 holds the right-aligned labels and column 1 holds the
        // controls. The rows run 0, 1, then 3 to 10; row 2 has no components, and GridBagLayout
        // gives it no height.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(numPlayersLabel, gridBagConstraints1);

        minMaxBetLabel.setText("Minumum/Maximum bet size: ");
        // Leaving gridx and gridy unset places this first label in row 0, column 0, beside the bet
        // combo that is placed explicitly at (1, 0).
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(minMaxBetLabel, gridBagConstraints8);

        humanPlayerLabel.setText("Human player at seat: ");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(humanPlayerLabel, gridBagConstraints3);

        maxRaisePerRoundLabel.setText("Maximum raises per betting round: ");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 4;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(maxRaisePerRoundLabel, gridBagConstraints4);

        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(numPlayersComboBox, gridBagConstraints9);

        // Each control gets a fresh GridBagConstraints assigned to the same variable, so no
        // setting carries over from the previous component.
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(minMaxBetComboBox, gridBagConstraints9);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(humanPlayerComboBox, gridBagConstraints9);

        // The placeholder text is replaced by setup with the stored value before the dialog is
        // shown. The same holds for the other text fields.
        maxRaiseTextField.setText("jTextField1");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(maxRaiseTextField, gridBagConstraints9);

        cumputerDelayLabel.setText("Cumputer Player Delay: ");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(cumputerDelayLabel, gridBagConstraints9);

        computerDelayTextField.setText("jTextField1");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(computerDelayTextField, gridBagConstraints9);

	alwaysShowWinnerLabel.setText("Always show winning cards? ");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(alwaysShowWinnerLabel, gridBagConstraints2);

	gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(alwaysShowWinnerCheckBox, gridBagConstraints9);

	rakeLabel.setText("Rake percentage: ");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 7;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(rakeLabel, gridBagConstraints5);

	rakeTextField.setText("jTextField1");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 7;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(rakeTextField, gridBagConstraints9);

	allFaceUpLabel.setText("Deal all cards face up? ");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 8;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(allFaceUpLabel, gridBagConstraints9);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 8;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(allFaceUpCheckBox, gridBagConstraints9);

	freezeButtonLabel.setText("Freeze the button at: ");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 9;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(freezeButtonLabel, gridBagConstraints9);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 9;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(freezeButtonComboBox, gridBagConstraints9);

	preserveHistoryLabel.setText("Preserve History?");
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 10;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        gameOptionsPanel.add(preserveHistoryLabel, gridBagConstraints9);

        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 10;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gameOptionsPanel.add(preserveHistoryCheckBox, gridBagConstraints9);

        // The tab titles given here are replaced in the constructor.
        optionsTabbedPane.addTab("tab1", gameOptionsPanel);

	simOptionsPanel.setLayout(new java.awt.GridBagLayout());

	mutationRateLabel.setText("1 point mutation per: ");
	java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
	gridBagConstraints6.gridx = 0;
	gridBagConstraints6.gridy = 2;
	gridBagConstraints6.fill = java.awt.GridBagConstraints.VERTICAL;
	gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
	simOptionsPanel.add(mutationRateLabel, gridBagConstraints6);

	roundsPerShuffleLabel.setText("Rounds per shuffle: ");
	java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
	gridBagConstraints11.gridx = 0;
	gridBagConstraints11.gridy = 3;
	gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
	simOptionsPanel.add(roundsPerShuffleLabel, gridBagConstraints11);

	roundsPerMatingLabel.setText("Rounds per mating: ");
	java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
	gridBagConstraints7.gridx = 0;
	gridBagConstraints7.gridy = 4;
	gridBagConstraints7.anchor = java.awt.GridBagConstraints.EAST;
	simOptionsPanel.add(roundsPerMatingLabel, gridBagConstraints7);
	  
	currentBrainSetNameLabel.setText("Current brain set: ");
	java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
	gridBagConstraints14.gridx = 0;
	gridBagConstraints14.gridy = 5;
	gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
	simOptionsPanel.add(currentBrainSetNameLabel, gridBagConstraints14);

	mutationRateTextField.setText("jTextField1");
	gridBagConstraints4 = new java.awt.GridBagConstraints();
	gridBagConstraints4.gridx = 1;
	gridBagConstraints4.gridy = 2;
	gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints4.weightx = 1.0;
	simOptionsPanel.add(mutationRateTextField, gridBagConstraints4);

	roundsPerShuffleTextField.setText("jTextField1");
	java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
	gridBagConstraints12.gridx = 1;
	gridBagConstraints12.gridy = 3;
	gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints12.weightx = 1.0;
	simOptionsPanel.add(roundsPerShuffleTextField, gridBagConstraints12);

	roundsPerMatingTextField.setText("jTextField1");
	java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
	gridBagConstraints13.gridx = 1;
	gridBagConstraints13.gridy = 4;
	gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints13.weightx = 1.0;
	simOptionsPanel.add(roundsPerMatingTextField, gridBagConstraints13);
	
	gridBagConstraints14 = new java.awt.GridBagConstraints();
	gridBagConstraints14.gridx = 1;
	gridBagConstraints14.gridy = 5;
	gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
	// Only column 1 carries any weight in this tab, so it takes all extra width whether the weight
	// is 1 or 10.
	gridBagConstraints14.weightx = 10;
	simOptionsPanel.add(currentBrainSetNameComboBox, gridBagConstraints14);

	scrambleCurrentBrainSetButton.setText("Initialize");
	scrambleCurrentBrainSetButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			    scrambleCurrentBrainSetButtonActionPerformed(evt);
			}
		    });

	// Column 2 exists only in row 5, placing the Initialize button next to the brain set combo.
	java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
	gridBagConstraints15.gridx = 2;
	gridBagConstraints15.gridy = 5;
	gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
	simOptionsPanel.add(scrambleCurrentBrainSetButton, gridBagConstraints15);

        learnFromHumanLabel.setText("Learn from human player? ");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        simOptionsPanel.add(learnFromHumanLabel, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.weightx = 1.0;
	simOptionsPanel.add(learnFromHumanCheckBox, gridBagConstraints);
	
        optionsTabbedPane.addTab("tab2", simOptionsPanel);

	guiOptionsPanel.setLayout(new java.awt.GridBagLayout());

	backgroundLabel.setText("Background");
	// With no grid position set, the background label, its combo and the import button fall into
	// row 0 in the order they are added: columns 0, 1 and 2.
	java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
	gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
	guiOptionsPanel.add(backgroundLabel, gridBagConstraints10);

	backgroundComboBox.setAutoscrolls(true);
	gridBagConstraints9 = new java.awt.GridBagConstraints();
	gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
	guiOptionsPanel.add(backgroundComboBox, gridBagConstraints9);

        importBackgroundButton.setText("Import Background");
        importBackgroundButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
		    importBackgroundButtonActionPerformed(evt);
		}
	    });
	gridBagConstraints11 = new java.awt.GridBagConstraints();
	gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
	guiOptionsPanel.add(importBackgroundButton, gridBagConstraints11);

	cardSetLabel.setText("Card Set");
	gridBagConstraints12 = new java.awt.GridBagConstraints();
	gridBagConstraints12.gridx = 0;
	gridBagConstraints12.gridy = 1;
	gridBagConstraints12.anchor = java.awt.GridBagConstraints.EAST;
	guiOptionsPanel.add(cardSetLabel, gridBagConstraints12);

	// Limits the popup to three rows at once, since each row is a full card-back image.
	cardSetComboBox.setMaximumRowCount(3);
	cardSetComboBox.setAutoscrolls(true);
	gridBagConstraints12 = new java.awt.GridBagConstraints();
	gridBagConstraints12.gridx = 1;
	gridBagConstraints12.gridy = 1;
	gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
	guiOptionsPanel.add(cardSetComboBox, gridBagConstraints12);
	  
        optionsTabbedPane.addTab("tab3", guiOptionsPanel);

        // The tabs fill the centre of the dialog and the OK/Cancel panel sits below them, at the
        // south edge.
        getContentPane().add(optionsTabbedPane, java.awt.BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            });

        closeOptionsPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cancelButtonActionPerformed(evt);
                }
            });

        closeOptionsPanel.add(cancelButton);

        getContentPane().add(closeOptionsPanel, java.awt.BorderLayout.SOUTH);

        // Gives the dialog a size before setup fills the controls, which the constructor's first
        // center call relies on.
        pack();
    }

    /**
     * Runs when Import Background is pressed. If the user approves a file, its absolute path is
     * added to the Opts background list at once, before OK is pressed. The combo is then rebuilt
     * from that list and the new entry selected. Cancelling the file chooser changes nothing.
     */
    private void importBackgroundButtonActionPerformed(ActionEvent evt) {
	JFileChooser fc = new JFileChooser();
	int returnVal = fc.showOpenDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION) {
            java.io.File file = fc.getSelectedFile();
	    Opts.getInstance().addBackground(file.getAbsolutePath());
	    // Clears the table's static background so it is reloaded later.
	    Table.background = null;
	    // Emptied first because addItemsToCombo only appends; without this every existing entry
	    // would be listed twice.
	    backgroundComboBox.removeAllItems();
	    addItemsToCombo(Opts.getInstance().getBackgroundList().toArray(), backgroundComboBox);
	    backgroundComboBox.setSelectedItem(file.getAbsolutePath());
	    // A long path can widen the combo, so the dialog is re-laid out, resized and re-centred.
	    validate();
	    pack();
	    center();
	}
    }

    /**
     * Asks for confirmation first and acts only on YES; No, Cancel or closing the prompt leave
     * everything as it is. On YES, the selected brain set becomes the current one in Opts at once
     * and the player manager scrambles its brains. An IOException is reported in a notice shown
     * for 5000 ms.
     */
    private void scrambleCurrentBrainSetButtonActionPerformed(ActionEvent evt) {
	try {
	    if (JOptionPane.showConfirmDialog(this,
					  "This brainset: " + currentBrainSetNameComboBox.getSelectedItem() + " will be destroyed! Are you sure?")
		== JOptionPane.YES_OPTION) {
		Opts.getInstance().setBrainSetName(currentBrainSetNameComboBox.getSelectedItem().toString());
		PlayerManager.getInstance().scrambleBrains();
	    }
	} catch (java.io.IOException ioe) {
	    new NoticeDialog("Error initializing brains: " + ioe, 5000L).show();
	}
    }

    /**
     * Closes without calling save, but anything already changed by Import Background or Initialize
     * stays changed in Opts.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * Saves before closing, so the values are read from the controls while they still exist.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        save();
        closeDialog(null);
    }


    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        // Hides and disposes the dialog, releasing its native resources. OK, Cancel and the window
        // close box all end here.
        setVisible (false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Because the dialog is modal, show blocks until it is closed; the process then exits,
        // since the throwaway owner frame is never shown or disposed.
        new OptionsDialog(new JFrame(), true).show();
        System.exit(0);
    }

    /**
     * Renderer for the card set combo. Component values such as the JButtons are returned as they
     * are, so each row shows the button's number and card-back image. Any other value is drawn as
     * text on this label.
     */
    static class ButtonComboBoxRenderer extends javax.swing.plaf.basic.BasicComboBoxRenderer
        implements ListCellRenderer<Object>
    {
	private final OptionsDialog owner;

        public ButtonComboBoxRenderer(OptionsDialog owner) {
	    this.owner = owner;
        }

        /**
         * Called by Swing once for each visible row and for the closed combo's display area.
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
	    cat.debug("value=" + value);
            // The selection colours are applied first; if a component value is returned below,
            // these colours stay on the renderer label and do not affect the returned component.
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());

            if (value instanceof JTextArea) {
                return (Component)value;
            } else if (value instanceof JCheckBox) {
		return (Component)value;
            } else if (value instanceof Icon) {
                // An Icon value is set on this label, and the code then continues to the text
                // setup below rather than returning here.
                setIcon((Icon)value) ;
	    }
	    // This is the branch that handles the card set items, since setup fills that combo with
	    // JButtons.
	    if (value instanceof JButton) {
		return (Component)value;
	    }
            // For plain values the list's own colours and font replace the selection colours set
            // above, and a null value is shown as empty text.
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            setFont(list.getFont());
            setText((value == null) ? "" : value.toString());
            return this;
        }

    }
}
