/*
 * Decides a poker action for one player with 50 independent rows of 512 cells, each cell holding a
 * charge and a rule: a threshold, an amount, and a source and destination cell. makeDecision
 * writes the hand, bet, pot, seat and a random number into every row's charges, runs the rules
 * twice, then lets the rows vote through three output cells. mate rebuilds two brains from two
 * parents by crossover and mutation, scramble randomizes one, and save and retrieve serialize the
 * grid under brains/ and the brain set name. The display colour is recomputed after scramble, mate
 * and a non-empty retrieve.
 */
package com.tortavio.game.card;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

import org.apache.log4j.Category;

public class Brain {
	/**
	 * Shared by every brain, so scramble, mate and the random input cell all draw from one
	 * sequence.
	 */
	public static Random rand = new Random();
	private Color myColor = Color.white;
	private static Category cat = Category
	.getInstance(Brain.class);

	/**
	 * Third-index layers: CHARGE is a cell's current level, and TIP, PULSE, SRC and DEST form the
	 * rule run for that cell: if the SRC cell's charge is at least TIP, move PULSE from SRC to
	 * DEST.
	 */
	private static final int CHARGE = 0;
	private static final int TIP = 1;
	private static final int PULSE = 2;
	private static final int SRC = 3;
	private static final int DEST = 4;
	private static final int LAYERS = 5;
	private static final int ROWS = 50;
	private static final int CELS = 512;
	/**
	 * Indexed [row][cell][layer], so 50 x 512 x 5 = 128000 ints.
	 */
	public int[][][] matrix = new int[ROWS][CELS][LAYERS];

	//OUTPUT LOOKUPS (output: 0 - limp/fold, 1 call/check, 2 bet/raise)
	private static final int FOLD_CEL = CELS-1;
	/**
	 * The three output cells are 511 for fold, 510 for bet and 509 for raise; only DEST rules run
	 * by think can move charge into them.
	 */
	private static final int BET_CEL = CELS-2;
	private static final int RAISE_CEL = CELS-3;

	//INPUT LOOKUPS
	private static final int BET_TO_ME_CEL = 200;
	private static final int POT_SIZE_CEL = 201;
	/**
	 * Seat p charges cell 202 + p, which stays below RANDOM_CEL only for p up to 13.
	 */
	private static final int PLAYER_NUMBER_BASE = 202;
	private static final int RANDOM_CEL = 216;
	private static final int HAND_VALUE_BASE = 220;


	private Player player;

	public Brain(Player player) {
		cat.debug("New Scrambled Brain for player: " + player.getNumber());
		this.setPlayer(player);
		this.scramble();
	}

	/**
	 * An absent or empty file leaves the new brain's grid all zero and its colour white, because
	 * retrieve returns before loading.
	 */
	public Brain(Player player, String fileName) throws IOException {
		cat.debug("New Brain for player: " + player.getNumber() + " from file: " + fileName);
		this.setPlayer(player);
		this.retrieve(fileName);
	}
	public void setColor(Color c){
		myColor = c;		
	}
	public Color getColor(){
		return myColor;
	}
	/**
	 * Example: if half of the 128000 entries are even, 64000 * 0xFFFFFF / 128000 gives 0x7FFFFF;
	 * the long cast keeps the product from overflowing int. A negative odd value has remainder -1
	 * and counts as odd.
	 */
	public void calcColor(){
		//this could be more efficient
		int even = 0;
		for (int h = 0; h < ROWS; h++) {
			for (int i = 0; i < LAYERS; i++) {
				for (int j = 0; j < CELS; j++) {
					if (matrix[h][j][i] % 2 == 0)
						even++;
				}
			}
		}
		// scale the count of even values, out of ROWS * LAYERS * CELS, into an RGB value
		setColor(new Color((int) ((long) even * 0xFFFFFF / (ROWS * LAYERS * CELS))));
	}
	/**
	 * One breakpoint in 0..511 serves every row and layer: below it doner copies mate1 and doner2
	 * copies mate2, and from it on the parents swap. Each copied entry is replaced by a random
	 * 0..511 with odds 1 in mutationRatio; a ratio of 1 never mutates and 0 makes nextInt throw.
	 */
	public static void mate(Brain mate1, Brain mate2, Brain doner,  Brain doner2) {
		cat.debug(mate1.getPlayer().getNumber() + "/" + mate2.getPlayer().getNumber() + " are Mating and will replace: " + doner.getPlayer().getNumber() + "/" + doner2.getPlayer().getNumber());
		int mutationRatio = Opts.getInstance().getMutationRate();
		//set breakpoint
		int breakpoint = rand.nextInt(CELS);
		for (int h = 0; h < ROWS; h++) {
			for (int i = 0; i < LAYERS; i++) {
				for (int j = 0; j < breakpoint; j++) {
					doner.matrix[h][j][i] = mate1.matrix[h][j][i];
					doner2.matrix[h][j][i] = mate2.matrix[h][j][i];
					if(rand.nextInt(mutationRatio) == 1)
						doner.matrix[h][j][i] = rand.nextInt(CELS);
					if(rand.nextInt(mutationRatio) == 1)
						doner2.matrix[h][j][i] = rand.nextInt(CELS);
				}
				for (int j = breakpoint; j < CELS; j++) {
					doner.matrix[h][j][i] = mate2.matrix[h][j][i];
					doner2.matrix[h][j][i] = mate1.matrix[h][j][i];
					if(rand.nextInt(mutationRatio) == 1)
						doner.matrix[h][j][i] = rand.nextInt(CELS);
					if(rand.nextInt(mutationRatio) == 1)
						doner2.matrix[h][j][i] = rand.nextInt(CELS);
				}
			}
		}
		doner.calcColor();
		doner2.calcColor();
	}

	public void scramble() {
		for (int h = 0; h < ROWS; h++) {
			for (int i = 0; i < LAYERS; i++) {
				for (int j = 0; j < CELS; j++) {
					matrix[h][j][i] = rand.nextInt(CELS);
				}
			}
		}
		calcColor();
	}

	/**
	 * Prints one line per row of the chosen layer, 512 values each followed by a dot; level must
	 * be 0 to 4.
	 */
	public void print(int level) {
		for (int h = 0; h < ROWS; h++) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < CELS; j++) {
				sb.append(Long.toString(matrix[h][j][level]));
				sb.append(".");
			}
			System.out.println(sb.toString());
		}
	}
	public Player getPlayer(){
		return player;
	}
	//output: 0 - limp/fold, 1 call/check, 2 bet/raise
	
	public long makeDecision(long betToMe, long potSize, int playerPos){
		// Two think cycles give each rule at most two chances to fire before the vote; the result
		// is Player.RAISE, CALL or FOLD.
		setupInput(betToMe, potSize, playerPos);
		think(2);
		return getOutput();
	}
	public void setupInput(long betToMe, long potSize, int playerPos){
		Object cards[] = getPlayer().getHand().getCards().toArray();
		for (int h=0; h<ROWS; h++){
			//clear INPUT LAYER
			for (int i = 0; i < CELS; i++) {
				// Clears charges left by scramble or by the previous think, which would otherwise
				// leak into this decision.
				matrix[h][i][CHARGE] = 0;
			}
			//set hand card values (4 + 20/card and they do not line up with same value cards for straights and flushes)
			int pos;
			for(int i = 0; i < cards.length; i++){
				Card card = (Card)cards[i];
				pos = card.getSuit();
				// Example: the second card (i = 1), King of Spades, charges cells 2 + 4 = 6 and 30
				// + 13 + 20 = 63.
				pos += i*4;
				matrix[h][pos][CHARGE] = 256;
				pos = 30; //dead space offset
				pos += card.getPokerValue();
				pos += i*20;
				matrix[h][pos][CHARGE] = 256;
			}
			matrix[h][PLAYER_NUMBER_BASE + playerPos][CHARGE] = 256;
			matrix[h][BET_TO_ME_CEL][CHARGE] = (int) betToMe;  //hopefully no ints greater than 256
			matrix[h][POT_SIZE_CEL][CHARGE] = (int) potSize; //hopefully no ints greater than 256
			matrix[h][RANDOM_CEL][CHARGE] = rand.nextInt(CELS);
			long value =  HandCalculator.getPokerValue(getPlayer().getHand().getCards());
			matrix[h][HandCalculator.pokerValueToBrainValue(value) + HAND_VALUE_BASE][CHARGE] = 256; //just clue the input neuron
		}
	}
	/**
	 * Rules run in cell order, so a firing changes the charge that later rules in the same cycle
	 * see; rows never touch each other.
	 */
	public void think(int cycles) {
		for (int h = 0; h < ROWS; h++) {
			for (int i = 0; i < cycles; i++) {
				for (int j = 0; j < CELS; j++) {
					int tip = matrix[h][j][TIP];
					int pulse = matrix[h][j][PULSE];
					int src = matrix[h][j][SRC];
					int dest = matrix[h][j][DEST];
					int charge = matrix[h][src][CHARGE];
					if (charge >= tip) {
						//fire
						matrix[h][src][CHARGE] -= pulse;
						matrix[h][dest][CHARGE] += pulse;
					}
				}
			}
		}
	}
	public long getOutput(){
		long raise = 0;
		long bet = 0;
		long fold = 0;
		for (int h = 0; h < ROWS; h++) { //sum the output cells over all rows (vote)
			raise += matrix[h][RAISE_CEL][CHARGE];
			bet += matrix[h][BET_CEL][CHARGE];
			fold += matrix[h][FOLD_CEL][CHARGE];
		}
		// Only a strict lead wins and ties go to fold: raise 300, bet 300, fold 100 returns FOLD.
		if(raise > bet && raise > fold)
			return Player.RAISE;
		else if(bet > fold && bet > raise)
			return Player.CALL; //check/call
		else
			return Player.FOLD;
	}

	public void save(String brainName) throws IOException {
		// Locking on Main.instance keeps saves and retrieves of all brains from running at the
		// same time.
		synchronized(Main.instance){
			String fileName = "brains/" + Opts.getInstance().getBrainSetName() + "/" + brainName;
			new File(fileName).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(fileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(matrix);
			oos.close();
		}
	}

	public void retrieve(String brainName) throws IOException {
		synchronized(Main.instance){
			String fileName = "brains/" + Opts.getInstance().getBrainSetName() + "/" + brainName;
			cat.debug("retrieving brain: " + fileName);
			// Missing and empty files both have length 0, so the grid keeps its current contents
			// and calcColor is skipped.
			if(new File(fileName).length()==0L){ //new brain?
				return;
			}
			cat.debug("size brain: " + new File(fileName).length());

			try (FileInputStream fis = new FileInputStream(fileName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
				matrix = (int [][][]) ois.readObject();
			} catch (ClassNotFoundException e) {
				cat.error(e,e);
				throw new RuntimeException("Unable to find class: " + e);
			}
		}
		this.calcColor();
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

}
