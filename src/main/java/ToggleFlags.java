/**
 * Holds three public booleans; only flagC takes the constructor's argument.
 */
class ToggleFlags {

    public boolean flagA;
    public boolean flagB;
    public boolean flagC;


    public ToggleFlags(boolean def) {

	flagC = def;
	flagB = false;
	flagA = false;
    }
}
