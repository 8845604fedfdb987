/**
 * Soft-key action with a mutable label; subclasses implement select, which receives the current
 * index.
 */
public abstract class SelectionAction {

	public String label;
	public static int firstMode = 1;
	public static int secondMode = 2;
	public static int thirdMode = 3;

	public SelectionAction(String aLabel) {
		super();
		label = aLabel;
	}

	public abstract void select(int currentIndex);
}
