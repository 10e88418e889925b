package com.tortavio.game.card;

/**
 * The button for the next hand; getDecision blocks the game thread until it is pressed.
 */
public class HumanInputContinue extends HumanInput {

    public HumanInputContinue() {
        // CALL only marks the press; getDecision ignores the value.
        super(new String[] {"Continue"}, new int[] {Player.CALL});
    }

    public void getDecision() {
        waitForDecision();
    }
}
