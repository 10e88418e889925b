/*
 * Models a playing card, suit 0 to 3 and value 1 for ace through 13 for king, and draws it as a
 * Swing panel. The first card built loads the border, back and suit images into static fields;
 * makeCard then lays out a corner rank and small pip beside a centre of a large suit icon for an
 * ace, a large letter for jack, queen or king, or one pip per value. paint picks face, back or
 * nothing from the owning Hand, so setHand must come before the card is shown or clicked. Value
 * helpers give ace-high and ace-low counts and a poker rank with ace as 14, which the comparator
 * sorts by.
 */
package com.tortavio.game.card;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Category;

public class Card extends JPanel {
	
	private static Category cat = Category.getInstance(Card.class);
	
    /**
     * Non-final, but the face border is scaled to these only once, by the first card built, so
     * later changes leave it at the old size.
     */
    public static int CARD_WIDTH = 80;
    public static int CARD_HEIGHT = 105;
    
    
    /**
     * Cache for getImageIcon, keyed by resource path and shared by every card.
     */
    private static Hashtable imageIcons = new Hashtable(52);
    private JPanel cardImage = this;
	private JPanel backImage = this;

	/**
	 * Loaded once, each at 8, 16 and 40 pixels: small for the corner, normal for pips, large for
	 * an ace's centre.
	 */
	private static ImageIcon clubImage = null;
    private static ImageIcon spadeImage = null;
    private static ImageIcon heartImage = null;
    private static ImageIcon diamondImage = null;
    
    private static Image smallClub = null;
    private static Image smallSpade = null;
    private static Image smallHeart = null;
    private static Image smallDiamond = null;

    private static Image normalClub = null;
    private static Image normalSpade = null;
    private static Image normalHeart = null;
    private static Image normalDiamond = null;

    private static Image largeClub = null;
    private static Image largeSpade = null;
    private static Image largeHeart = null;
    private static Image largeDiamond = null;
    
    
    private static final String SPADE_IMAGE = "/spade.png";
    private static final String CLUB_IMAGE = "/club.png";
    private static final String HEART_IMAGE = "/heart.png";
    private static final String DIAMOND_IMAGE = "/diamond.png";

    /**
     * Suit codes; Brain adds them to card offsets as input cells, so they must stay 0 to 3.
     */
    public static final int HEART = 0;
    public static final int CLUB = 1;
    public static final int SPADE = 2;
    public static final int DIAMOND = 3;
    
    /**
     * Ace is stored as 1; getPokerValue maps it to 14 for ranking.
     */
    public static final int ACE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    public static final int TEN = 10;
    public static final int JACK = 11;
    public static final int QUEEN = 12;
    public static final int KING = 13;

    private int suit;
    private int value;
    
    
    private boolean sideWays = false;
    
    /**
     * Owning hand, which must be set before the card is painted or clicked because both read it.
     */
    private Hand hand;
    
    /**
     * One face border and one back border serve all cards; their tile images are what paint draws.
     */
    private static MatteBorder border = null;
    private static MatteBorder backBorder = null;

    /**
     * Set by resetGraphic and cleared by the next constructor, which rebuilds the static back
     * border from the current card set; since the border is shared, cards already built show the
     * new back on their next repaint.
     */
    private static boolean resetGraphic = false;
    public static void resetGraphic(){
    	resetGraphic = true;
    }
    public static boolean isResetGraphic(){
    	return resetGraphic;
    }
    public Card(int suit, int value) {
        super();
        this.suit = suit;
        this.value = value;

        setLayout(new GridBagLayout());
        setBackground(Color.white);
        setOpaque(false);

    	// Scaled to the card size so the tile covers the whole panel.
    	if(border == null){
    		URL url = getClass().getResource("/cardBorder.png");
    		ImageIcon ii = new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(CARD_WIDTH,CARD_HEIGHT,Image.SCALE_SMOOTH));
    		border = new MatteBorder(ii);
    	}
    	// The flag is cleared before the rebuild; the back image file is chosen by the card set
    	// option, as cardBack_<set>.png.
    	if(Card.backBorder == null || isResetGraphic()){
        	resetGraphic = false;
    		
    		URL url = getClass().getResource("/cardBack_" + Opts.getInstance().getCardSet() + ".png");
    		ImageIcon ii = new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(CARD_WIDTH,CARD_HEIGHT,Image.SCALE_SMOOTH));
    		backBorder = new MatteBorder(ii);
		}	
    	// Each suit's three sizes are made together, so a non-null icon means its scaled images
    	// exist too.
    	if(spadeImage == null){
    		URL url = getClass().getResource(SPADE_IMAGE);
    		spadeImage = new ImageIcon(url);
    		smallSpade = spadeImage.getImage().getScaledInstance(8, 8, Image.SCALE_SMOOTH);
    		largeSpade = spadeImage.getImage().getScaledInstance(40, 40, Image.SCALE_SMOOTH);
    		normalSpade = spadeImage.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
    	}

    	if(clubImage == null){
    		URL url = getClass().getResource(CLUB_IMAGE);
    		clubImage = new ImageIcon(url);
    		smallClub = clubImage.getImage().getScaledInstance(8, 8, Image.SCALE_SMOOTH);
    		largeClub = clubImage.getImage().getScaledInstance(40, 40, Image.SCALE_SMOOTH);
    		normalClub = clubImage.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
    	}

    	if(heartImage == null){
    		URL url = getClass().getResource(HEART_IMAGE);
    		heartImage = new ImageIcon(url);
    		smallHeart = heartImage.getImage().getScaledInstance(8, 8, Image.SCALE_SMOOTH);
    		largeHeart = heartImage.getImage().getScaledInstance(40, 40, Image.SCALE_SMOOTH);
    		normalHeart = heartImage.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
    	}

    	if(diamondImage == null){
    		URL url = getClass().getResource(DIAMOND_IMAGE);
    		diamondImage = new ImageIcon(url);
    		smallDiamond = diamondImage.getImage().getScaledInstance(8, 8, Image.SCALE_SMOOTH);
    		largeDiamond = diamondImage.getImage().getScaledInstance(40, 40, Image.SCALE_SMOOTH);
    		normalDiamond = diamondImage.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
    	}
		
    
    	// Fixed size, matching the scaled borders.
    	setSize(CARD_WIDTH,CARD_HEIGHT);

        makeCard();
        
        setSideWays(false);
        setToolTipText(toString());
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                cardMouseClicked(evt);
            }
        });
    }
    /**
     * Column 1 holds a panel with the rank above a small pip, spanning rows 1 and 2; the centre,
     * from column 2 on, depends on the value.
     */
    private void makeCard()
    {
        JPanel numberPanel = new JPanel(new GridBagLayout());
        numberPanel.setOpaque(false);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 1.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 0, 5);
        
        JLabel label = null;
        // Values 1, 11, 12 and 13 show A, J, Q or K; any other value shows its digits.
        switch(getValue()){
	        case (Card.ACE):
			case (Card.JACK):
			case (Card.QUEEN):
			case (Card.KING):
				switch(getValue()){
			        case (Card.ACE):
						label = new JLabel("A");
						break;
			        case (Card.JACK):
						label = new JLabel("J");
						break;
			        case (Card.QUEEN):
						label = new JLabel("Q");
						break;
			        case (Card.KING):
						label = new JLabel("K");
						break;
    			}
    			break;
	        default:
	        	label = new JLabel(Integer.toString(getValue()));
	        	break;
        }
    	// Hearts and diamonds are red, clubs and spades black.
    	switch(getSuit()){
	        case (Card.HEART):
				label.setForeground(Color.red);
				break;
			case (Card.CLUB):
				label.setForeground(Color.black);
				break;
			case (Card.SPADE):
				label.setForeground(Color.black);
				break;
			case (Card.DIAMOND):
				label.setForeground(Color.red);
				break;
        }
        
        numberPanel.add(label, gbc);
        
        
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.anchor = GridBagConstraints.NORTHWEST;
        gbc1.insets = new Insets(0, 5, 0, 5);
        gbc1.weighty = 1.0;
        gbc1.gridx = 1;
        gbc1.gridy = 2;
        Image image = null;
    	switch(getSuit()){
	        case (Card.HEART):
	        	image = smallHeart;
				break;
			case (Card.CLUB):
	        	image = smallClub;
				break;
			case (Card.SPADE):
	        	image = smallSpade;
				break;
			case (Card.DIAMOND):
	        	image = smallDiamond;
				break;
        }
        numberPanel.add(new JLabel(new ImageIcon(image)), gbc1);
        
        
        // Spanning both rows with extra vertical padding keeps the corner panel beside the centre
        // content, which starts at column 2.
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.weighty = 1.0;
        gbc2.gridx = 1;
        gbc2.gridy = 1;
        gbc2.gridheight = 2;
        gbc2.ipady = 10;
        
        add(numberPanel, gbc2);

        switch(getValue()){
	        case (Card.ACE):
        		addAceFace();
				break;
	        case (Card.JACK):
        		addFace();
				break;
	        case (Card.QUEEN):
        		addFace();
				break;
	        case (Card.KING):
        		addFace();
				break;
	        default:
        		addPips();
	        	break;
	    }
        
        this.validate();
        this.repaint();
    }
	
	/**
	 * Placed at (2,2) across two columns with weights of 10, so the icon claims most of the spare
	 * space beside the corner panel.
	 */
	private void addAceFace(){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 10;
		gbc.weightx = 10;
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
    	
    	Image image = null;
    	switch(getSuit()){
	        case (Card.HEART):
				image = largeHeart;
				break;
			case (Card.CLUB):
				image = largeClub;
				break;
			case (Card.SPADE):
				image = largeSpade;
				break;
			case (Card.DIAMOND):
				image = largeDiamond;
				break;
        }

        add(new JLabel(new ImageIcon(image)), gbc);
        
	}
	
	/**
	 * The letter sits at (2,2) in 48-point bold, coloured by suit like the corner rank.
	 */
	private void addFace(){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridx = 2;
		gbc.gridy = 2;
       gbc.ipady = 10;

       JLabel label = null;
       switch(getValue()){
       case (Card.ACE):
				label = new JLabel("A");
				break;
       case (Card.JACK):
				label = new JLabel("J");
				break;
       case (Card.QUEEN):
				label = new JLabel("Q");
				break;
       case (Card.KING):
				label = new JLabel("K");
				break;
       default:
    	   label = new JLabel(Integer.toString(getValue()));
       	break;
       }
       switch(getSuit()){
	        case (Card.HEART):
				label.setForeground(Color.red);
				break;
			case (Card.CLUB):
				label.setForeground(Color.black);
				break;
			case (Card.SPADE):
				label.setForeground(Color.black);
				break;
			case (Card.DIAMOND):
				label.setForeground(Color.red);
				break;
       }
       //set font to 48
       label.setFont(new Font("SansSerif", Font.BOLD, 48));
       add(label, gbc);
	}
	
	
	
	
	/**
	 * Pips fill columns 2 to 4 from row 1, three per row. Example: value 7 fills rows 1 and 2 and
	 * puts the seventh pip at column 2 of row 3; value 10 fills three rows and starts a fourth.
	 */
	private void addPips(){
        int row = 1;
        int col = 2;
        for(int i=0; i<getValue(); i++){
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weighty = 1;
            gbc.gridx = col;
            gbc.gridy = row;
            gbc.ipady = 10;
        	
	    	switch(getSuit()){
		        case (Card.HEART):
		        	add(new JLabel(new ImageIcon(normalHeart)), gbc);
					break;
				case (Card.CLUB):
		        	add(new JLabel(new ImageIcon(normalClub)), gbc);
					break;
				case (Card.SPADE):
		        	add(new JLabel(new ImageIcon(normalSpade)), gbc);
					break;
				case (Card.DIAMOND):
		        	add(new JLabel(new ImageIcon(normalDiamond)), gbc);
					break;
	        }

	        if(++col > 4){
	        	col = 2;
	        	row = row + 1;
	        }
        }

        
        // we have to force making of a huge always empty component at
        // 99, 99 because the last components in the bottom of gridbaglayout
        // do not force the card borders to shrink.
        JLabel jl = new JLabel("");
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.fill = GridBagConstraints.BOTH;
        gbc3.anchor = GridBagConstraints.NORTHWEST;
        gbc3.weightx = 10;
        gbc3.weighty = 10;
        gbc3.gridx = 99;
        gbc3.gridy = 99;
        add(jl,gbc3);
    }
	
    /**
     * A left-button click asks the owning hand's table to deal, so both the hand and its table
     * must be set.
     */
    public void cardMouseClicked(MouseEvent evt) {
    	if((evt.getModifiers() & InputEvent.BUTTON1_MASK)!=0){
    		getHand().getTable().dealCard();
    	}
    	if((evt.getModifiers() & InputEvent.BUTTON3_MASK)!=0){
    	}        
    }
    /**
     * When the hand has a player, a folded player's cards are not painted at all. A face-down card
     * paints only its back, with no children. The face or back image is the border's tile, drawn
     * whole: the border itself paints only its edges, which leave nothing on a card of its size.
     */
    public void paint(Graphics g){
    	// A hand with no player is drawn face up whatever isFaceUp says. The tile is painted
    	// before super.paint so the rank labels and pips land on top of it.
    	if (hand.getPlayer() == null) {
			border.getTileIcon().paintIcon(this, g, 0, 0);
			super.paint(g);
		} else if(!hand.getPlayer().isFolded()) {
			if(hand.isFaceUp()){
				border.getTileIcon().paintIcon(this, g, 0, 0);
				super.paint(g);
			}else{
				// super.paint is skipped here, which keeps the face's labels and pips hidden
				// behind the back.
				backBorder.getTileIcon().paintIcon(this, g, 0, 0);
			}
		}
    }
    
    /**
     * The first request for a key loads that classpath resource and stores it; later requests for
     * the same key return the same icon.
     */
    public ImageIcon getImageIcon(String key) {
        ImageIcon ii = (ImageIcon) imageIcons.get(key);
        if(ii == null) {
            URL url = getClass().getResource(key);
            ii = new ImageIcon(url);
            imageIcons.put(key, ii);
        }
        return ii;
    }

    /**
     * Two-digit value plus a suit letter: value 7 of clubs gives "07c", queen of hearts (12) gives
     * "12h"; an unknown suit adds no letter.
     */
    public String getCardFile(int suit, int value)
    {
        StringBuffer sb = new StringBuffer(3);
        if(value < 10)
            sb.append("0");
        sb.append(Integer.toString(value));
        switch(suit)
        {
            case Card.HEART:
                sb.append("h");
                break;

            case Card.CLUB:
                sb.append("c");
                break;

            case Card.SPADE:
                sb.append("s");
                break;

            case Card.DIAMOND:
                sb.append("d");
                break;
        }
        return sb.toString();
    }

    public int getSuit()
    {
        return suit;
    }

    /**
     * Changes only the field; the face already laid out and the tooltip keep the old suit.
     */
    public void setSuit(int suit)
    {
        this.suit = suit;
    }
    /**
     * Counting value with ace high: ace 11, jack to king 10, others their number, so ace plus king
     * totals 21.
     */
    public int getAceHighValue(){
    	switch(getValue()){
			case (Card.ACE):
				return 11;
			case (Card.JACK):
				return 10;
			case (Card.QUEEN):
				return 10;
			case (Card.KING):
				return 10;
			default:
				//2 to 10
				return getValue();
    	}
    }
    /**
     * Same as getAceHighValue except the ace counts 1.
     */
    public int getAceLowValue(){
    	switch(getValue()){
			case (Card.ACE):
				return 1;
			case (Card.JACK):
				return 10;
			case (Card.QUEEN):
				return 10;
			case (Card.KING):
				return 10;
			default:
				//2 to 10
				return getValue();
    	}
    }
    public int getValue()
    {
        return value;
    }
    /**
     * Ace becomes 14 so it ranks above king 13; Brain.setupInput and the comparator use this.
     */
    public int getPokerValue()
    {
    	if(getValue()==Card.ACE){
    		return 14;
    	}else{
    		return getValue();
    	}
    }

    /**
     * Like setSuit, this does not rebuild the drawn face or the tooltip.
     */
    public void setValue(int value)
    {
        this.value = value;
    }
    public boolean isSideWays() {
		return sideWays;
	}
	public void setSideWays(boolean sideWays) {
		this.sideWays = sideWays;
	}

	/**
	 * A quarter of the current width: 20 at the constructor's 80-pixel width.
	 */
	public int getOverlay(){
		return getWidth()/4;
	}

    public Hand getHand() {
		return hand;
	}
	public void setHand(Hand hand) {
		this.hand = hand;
	}

	/**
	 * Example: value 10 with suit CLUB gives "10 of Clubs"; the constructor uses this as the
	 * tooltip.
	 */
	public String toString()
    {
        StringBuffer sb = new StringBuffer(10);
        switch(getValue())
        {
        case (Card.ACE):
        	sb.append("Ace");
        	break;
        case (Card.JACK):
        	sb.append("Jack");
        	break;
        case (Card.QUEEN):
        	sb.append("Queen");
            break;
        case (Card.KING):
        	sb.append("King");
            break;
        default:
        	sb.append(getValue());
            break;
        }
        sb.append(" of ");
        switch(getSuit())
        {
        case (Card.HEART):
        	sb.append("Hearts");
            break;

        case (Card.CLUB):
        	sb.append("Clubs");
            break;

        case (Card.SPADE):
        	sb.append("Spades");
            break;

        case (Card.DIAMOND):
        	sb.append("Diamonds");
            break;
        }
        return sb.toString();
    }
	/**
	 * Orders cards by rising poker rank, so an ace sorts last; suit is ignored, so equal ranks
	 * compare as 0.
	 */
	public static Comparator getComparator() {
        return new Comparator() {
        	public int compare(Object one, Object two) {
        		int cardOne = ((Card) one).getPokerValue();
        		int cardTwo = ((Card) two).getPokerValue();
        		if (cardOne < cardTwo) {
        			return -1;
        		} else if (cardOne > cardTwo) {
        			return 1;
        		} else {
        			return 0;
        		}
        	}
        };
	}
}
