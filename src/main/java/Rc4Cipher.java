/**
 * Applies the RC4 stream cipher to a string: rc4Transform fills a 256-entry state, scrambles it
 * with the repeated key, then XORs each character with the generated keystream, so a second call
 * with the same key restores the text. Each call starts from fresh state, and an empty key throws
 * StringIndexOutOfBoundsException. The constructor fills a table of two-digit uppercase hex
 * strings for 0 to 255.
 */
public class Rc4Cipher {

    private final int size = 256;
    private final int seedA = 101;
    private final int seedB = 139;

    private String[] hexTable = new String[size];

    private String[] hexDigits =
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    private Font owner;


    public Rc4Cipher(Font font) {
	this.owner = font;

	for (int i = 0; i < size; ++i) {
	    hexTable[ i ] = new StringBuffer()
		    .append(hexDigits[ i / 16 ])
		    .append(hexDigits[ i % 16 ])
		    .toString();
	}
    }


    public final String rc4Transform(String text, String key) {

	int i = 0;
	int j = 0;

	int key_size = key.length();

	int[] s_box = new int[ size ];
	int[] key_box = new int[ size ];

	for (int k = 0; k < size; ++k) {
	    s_box[ k ] = k;
	    key_box[ k ] = key.charAt(i);

	    ++i;
	    if (i == key_size) {
		i = 0;
	    }
	}

	i = 0;
	j = 0;

	for (int k = 0; k < size; ++k) {

	    j = (j + s_box[ k ] + key_box[ k ]) % size;
	    int temp = s_box[ k ];
	    s_box[ k ] = s_box[ j ];
	    s_box[ j ] = temp;
	}

	j = 0;

	int text_size = text.length();
	char[] cipher_str = new char[ text_size ];

	for (int k = 0; k < text_size; ++k) {

	    i = (i + 1) % size;
	    j = (j + s_box[ i ]) % size;

	    int temp = s_box[ i ];
	    s_box[ i ] = s_box[ j ];
	    s_box[ j ] = temp;

	    int t = (s_box[ i ] + s_box[ j ]) % size;
	    cipher_str[ k ] = (char) (text.charAt(k) ^ s_box[ t ]);
	}

	s_box = null;
	key_box = null;

	return new String(cipher_str);
    }

}
