package evridex.morseinstructor.morse;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Morse code table.
 *
 */
public class MorseTable {
    /**
     * Output maps for decoding (Morse to letter) and coding (vice versa).
     */
    private Map<String, String> morseToLetter = null;
    private Map<String, String> letterToMorse = null;


    /**
     * Constructor - fill coding tables with letter/number <-> Morse pairs.
     */
    public MorseTable() {
        this.fillTables();
    }


    /**
     * Fills letter <-> Morse maps with the built-in code table.
     */
    private void fillTables() {
        // TreeMap keeps keys sorted, so the pair lists come back in key order.
        this.morseToLetter = new TreeMap<String, String>();
        this.letterToMorse = new TreeMap<String, String>();

        // Initial map with Morse code symbols pairs.
        this.morseToLetter.put(".-",    "A");
        this.morseToLetter.put("-...",  "B");
        this.morseToLetter.put("-.-.",  "C");
        this.morseToLetter.put("-..",   "D");
        this.morseToLetter.put(".",     "E");
        this.morseToLetter.put("..-.",  "F");
        this.morseToLetter.put("--.",   "G");
        this.morseToLetter.put("....",  "H");
        this.morseToLetter.put("..",    "I");
        this.morseToLetter.put(".---",  "J");
        this.morseToLetter.put("-.-",   "K");
        this.morseToLetter.put(".-..",  "L");
        this.morseToLetter.put("--",    "M");
        this.morseToLetter.put("-.",    "N");
        this.morseToLetter.put("---",   "O");
        this.morseToLetter.put(".--.",  "P");
        this.morseToLetter.put("--.-",  "Q");
        this.morseToLetter.put(".-.",   "R");
        this.morseToLetter.put("...",   "S");
        this.morseToLetter.put("-",     "T");
        this.morseToLetter.put("..-",   "U");
        this.morseToLetter.put("...-",  "V");
        this.morseToLetter.put(".--",   "W");
        this.morseToLetter.put("-..-",  "X");
        this.morseToLetter.put("-.--",  "Y");
        this.morseToLetter.put("--..",  "Z");
        this.morseToLetter.put(".----", "1");
        this.morseToLetter.put("..---", "2");
        this.morseToLetter.put("...--", "3");
        this.morseToLetter.put("....-", "4");
        this.morseToLetter.put(".....", "5");
        this.morseToLetter.put("-....", "6");
        this.morseToLetter.put("--...", "7");
        this.morseToLetter.put("---..", "8");
        this.morseToLetter.put("----.", "9");
        this.morseToLetter.put("-----", "0");
        this.morseToLetter.put(".-.-.-",   ".");
        this.morseToLetter.put("--..--",   ",");
        this.morseToLetter.put(".----.",   "'");
        this.morseToLetter.put(".-..-.",   "\"");
        this.morseToLetter.put("..--.-",   "_");
        this.morseToLetter.put("---...",   ":");
        this.morseToLetter.put("-.-.-.",   ";");
        this.morseToLetter.put("..--..",   "?");
        this.morseToLetter.put("-.-.--",   "!");
        this.morseToLetter.put("-....-",   "-");
        this.morseToLetter.put(".-.-.",    "+");
        this.morseToLetter.put("-..-.",    "/");
        this.morseToLetter.put("-.--.",    "(");
        this.morseToLetter.put("-.--.-",   ")");
        this.morseToLetter.put("-...-",    "=");
        this.morseToLetter.put(".--.-.",   "@");

        // Fill the encoding map
        Set entrySet = this.morseToLetter.entrySet();
        Iterator iterator = entrySet.iterator();
        while ( iterator.hasNext() ) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            // A duplicated character value would keep only the last code visited.
            this.letterToMorse.put((String)mapEntry.getValue(), (String)mapEntry.getKey());
        }

    } // fillTables(...)


    /**
     * Maps passed character to corresponding Morse code.
     * @param input     Character to be encoded.
     * @return          Corresponding Morse code as a String object,
     *                  or null if not defined.
     */
    public String encode(final String input) {

        // Exact, case-sensitive match only: lowercase letters return null.
        if ( this.letterToMorse.containsKey(input) ) {
            return this.letterToMorse.get(input);
        }

        return null;

    } // encode(...)


    /**
     * Get all encoding pairs.
     * @return      Vector of Strings objects holding two-element arrays with
     *              characters and corresponding Morse codes.
     */
    public Vector<String[]> getEncodingPairs() {
        Vector<String[]> result = new Vector<String[]>();
        for (Map.Entry<String, String> entry : this.letterToMorse.entrySet()) {
            String[] stringArray = {entry.getKey(), entry.getValue()};
            result.add(stringArray);
        }
        return result;
    }

    /**
     * Maps passed Morse code to corresponding character.
     * @param input     Morse code to be decoded.
     * @return          Corresponding character as a String object,
     *                  or null if not defined.
     */
    public String decode(final String input) {

        // A sequence not in the table, including an empty one, returns null.
        if ( this.morseToLetter.containsKey(input) ) {
            return this.morseToLetter.get(input);
        }
        return null;
    }


    /**
     * Get all decoding pairs.
     * @return      Vector of Strings objects holding two-element arrays with
     *              Morse codes and corresponding characters.
     */
    public Vector<String[]> getDecodingPairs() {
        Vector<String[]> result = new Vector<String[]>();
        // Pairs are listed in sorted Morse-string order, not alphabetical letter order.
        for (Map.Entry<String, String> entry : this.morseToLetter.entrySet()) {
            String[] stringArray = {entry.getKey(), entry.getValue()};
            result.add(stringArray);
        }
        return result;
    }

} // MorseTable class
