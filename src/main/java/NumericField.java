/**
 * A numeric text field on top of TextBuffer whose behaviour depends on a final mode chosen at
 * construction. In mode 2 the content length always equals the whole buffer, unused cells hold the
 * pad character, and deleting blanks a cell instead of shifting the text. Other modes start empty
 * and defer to TextBuffer. The constructor rejects mode 1 with a RuntimeException. setNumber
 * writes a value after range and width checks, and getNumber reads back only the digit characters.
 */
public final class NumericField
extends TextBuffer {

	protected final byte mode;
	
	private char padChar = ' ';
	
	private long minValue = Long.MIN_VALUE;
	private long maxValue = Long.MAX_VALUE;


	
	public NumericField(byte mode, int maxLen, char padChar) {
		super(maxLen);
		
		if (mode == 1) {
			throw new RuntimeException();
		}
		this.mode = mode;
		this.padChar = padChar;
		reset();
	}
	private void reset() {
		if (this.mode == 1) {
			return;
		}
		for (int i = 0; i < this.buffer.length; i++) {
			this.buffer[i] = padChar;
		}
		// In mode 2 the whole padded buffer counts as content, so a fresh 2-cell field reads as
		// two pad characters.
		this.length = this.mode == 2 ? this.buffer.length : 0;
		this.cursor = 0;
	}

	public final boolean moveLeft() {
		if (this.mode == 1) {
			return false;
		}
		return super.moveLeft();
	}

	public final boolean moveRight() {
		if (this.mode == 1) {
			return false;
		}
		return super.moveRight();
	}

	public final boolean deleteBack() {
		if (this.mode == 1) {
			return false;
		}
		return super.deleteBack();
	}


	public final boolean deleteAtCursor() {
		if (this.mode == 1) {
			return false;
		}
		if ((this.cursor < 0) || (this.cursor >= this.length)) {
			return false;
		}
		if (this.mode == 2) {
			this.buffer[this.cursor] = padChar;
			return true;
		}
		return super.deleteAtCursor();
	}

	public final boolean accepts(char ch, boolean over) {
		
		// When the field holds exactly "0" it is cleared first, so the typed character replaces
		// that zero instead of following it.
		if(readToken().equals("0"))
			write("");
		
		if (this.mode == 1) {
			return false;
		}
		if (this.mode == 2) {
			// Mode 2 always passes false as the overwrite flag.
			return super.accepts(ch, false);
		}
		return super.accepts(ch, readInt() != capacity() ? over: false);
	}

	public final int getPosition() {
		if (this.mode == 1) {
			return 0;
		}
		return super.getPosition();
	}

	public final boolean setPosition(int ch) {
		if (this.mode == 1) {
			if (ch == 0) {
				return true;
			}
			return false;
		}
		return super.setPosition(ch);
	}

	public final void write(String s) {
		if (this.mode == 1) {
			this.buffer = s.toCharArray();
			this.length = this.buffer.length;
			return;
		}
		super.write(s);
		this.cursor = 0;
		if (this.mode == 2) {
			// Cells after the written text are refilled with padChar, so "5" in a 3-cell field
			// becomes '5' followed by two pad characters.
			for (int i = s.length(); i < this.buffer.length; i++) {
				this.buffer[i] = padChar;
			}
			this.length = this.buffer.length;
			return;
		}
	}


	public final boolean setNumber(long l) {
		if (this.minValue > l) {
			return false;
		}
		if (this.maxValue < l) {
			return false;
		}
		String temp = String.valueOf(l);
		if (temp.length() > capacity()) {
			return false;
		}
		// A 2-cell mode 2 field gets a leading zero, so 7 is written as "07".
		if ((l < 10) && (this.mode == 2) && (this.buffer.length == 2)) {
			temp = new StringBuffer().append("0").append(temp).toString();
		}
		write(temp);
		return true;
	}

	public final long getNumber() {
		char[] chars = readChars();
		StringBuffer digits = new StringBuffer(chars.length);
		for (int i = 0; i < chars.length; i++) {
			char c;
			if (Character.isDigit(c = chars[i])) {
				digits.append(c);
			}
		}
		// Non-digit characters such as pad characters are skipped, so " 4 2" gives 42; a field
		// with no digits gives 0.
		return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
	}
}
