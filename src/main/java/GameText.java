/*
 * Holds game-wide static data: a table of display messages looked up by the index noted beside
 * each entry, a shared frame reference, and a pass-through to system properties.
 */
import java.awt.Frame;
import java.util.Vector;

public final class GameText {

    public static Frame mainFrame = null;

    public static final String[] messages = {
		"LOADING",				/* 0*/
		"PREPARING",		 	/* 1*/
		"SOUND EFFECTS", 		/* 2*/
		"MUSIC",				/* 3*/
		"ON",					/* 4*/
		"OFF",					/* 5*/
		"CONGRATULATIONS!", 	/* 6*/
		"You have a new high score", /* 7*/
		"Please enter your name",/* 8*/
		"RANK", 				/* 9*/
		"SCORE",				/*10*/
		"NAME", 				/*11*/
		"PLAYER",				/*12*/
		"Click to visit Acme Games !", /*13*/
		"SAVING SCORE", 		/*14*/
		"CHECKING SCORE",		/*15*/
		"PRESS SPACE",			/*16*/
		"TO PLAY",				/*17*/
		"HIGH SCORES",			/*18*/
		"TODAY'S BEST",			/*19*/
		"HISCORE",				/*20*/
		"LIVES",				/*21*/
		"PAUSED",				/*22*/
		"GAME OVER",			/*23*/
		"Initialising Game",	/*24*/
		"Loading High Scores"	/*25*/
    };


    private static final Vector cache = new Vector();


    private GameText() {

    }


    /**
     * Returns System.getProperty's result directly, so an unset property gives null and a security
     * manager's refusal propagates as SecurityException.
     */
    public static final String getProperty(String s) {

	return System.getProperty(s);
    }

}
