/*
 * Provides a single-line text input item for a keypad canvas that keeps its contents in an
 * InputBuffer and can mask them with an echo character. Key presses go through onKey, which moves
 * the cursor, deletes, or feeds the character chosen by pickChar into the buffer. It then repaints
 * the parent canvas and schedules a RefreshTask while a character is still uncommitted. paint
 * calls getDisplayChars, which refreshes the shared fields textLength, cursorIndex and cursorX.
 * paint then reads those fields to place the text and to draw either a block cursor or a thin bar.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MaskedTextField extends BaseTextItem {

    public InputBuffer buffer;
	public char echoChar;
	private int lengthLimit;
	protected int textLength;
	protected int cursorIndex;
	protected int cursorX;
	private boolean lastWasDigit;

	public MaskedTextField() {
		// Defaults to a buffer of 10 characters.
		this(10);
	}

	public MaskedTextField(int length) {
		// Defaults the constraints to 255.
		this(length, 255);
	}

	public MaskedTextField(int length, int constraints) {
		super(constraints);
		this.lengthLimit = 0;
		this.echoChar = '\0';
		this.lastWasDigit = false;
		this.focusedTextColor = 0xfefefe;
		this.padding = 0;
		setFont(FormConstants.plainFont);
		// A TextBuffer is created only for a positive length, and setText below writes to it
		// straight away.
		if (length > 0) {
			this.buffer = new TextBuffer(length);
		}
		setText((String)null);
	}

	public final String getText() {
		return this.buffer.readToken();
	}

	public void setText(String text) {
		this.buffer.write(text);
	}

	protected final InputBuffer getBuffer() {
		return this.buffer;
	}

	protected char[] getDisplayChars(boolean needCursor) {
		char[] displayChars = null;

		// The length comes from the buffer on every call, so textLength is current before paint
		// reads it.
		this.textLength = this.buffer.readInt();
		// When masked, every character becomes the echo character except the last. That one stays
		// readable while it is uncommitted or after key 1 or 0. For example, "1234" with echo '*'
		// and an uncommitted last key shows "***4".
		if (this.echoChar != '\0') {
			displayChars = new char[this.textLength];
			for (int i = 0; i < this.textLength; i++) {
				displayChars[i] = this.echoChar;
			}
			if (!this.committed || this.lastWasDigit) {
				displayChars[this.textLength - 1] = this.buffer.readChars()[this.textLength - 1];
			}
		} else {
			displayChars = this.buffer.readChars();
		}

		if (needCursor) {
			// cursorX is 3 plus the width of the characters before the cursor. With echo '*' 5
			// pixels wide and cursorIndex 2, that is 3 + 10 = 13.
			this.cursorIndex = this.buffer.getPosition();
			this.cursorX = measureText(displayChars, this.cursorIndex);
		}

		return displayChars;
	}

	public final void paint(Graphics g) {
		paintBackground(g);

		int ITEM_HEIGHT = getHeight();
		int ITEM_WIDTH = this.width;
		int ITEM_Y = this.y;

		// Draws a black one-pixel border around the item before the text.
		g.setColor(0);
		g.drawRect(0, ITEM_Y, ITEM_WIDTH - 1, ITEM_HEIGHT - 1);

		applyStyle(g);
		char[] text = getDisplayChars(isFocused());
		int cx = cursorX;
		int idx = cursorIndex;
		int tl = textLength;
		int textY = ITEM_Y + 3;
		if (text.length != 0) {
			g.setClip(3, ITEM_Y, ITEM_WIDTH - 3, ITEM_HEIGHT - 1);
			// A focused item is always drawn left-aligned from x = 3, the same origin measureText
			// uses, so cursorX lines up with the text.
			if ((this.align == 0) || (isFocused())) {
				g.drawChars(text, 0, tl, 3, textY,
						Graphics.TOP | Graphics.LEFT);
			} else if (this.align == 2) {
				g.drawChars(text, 0, tl, ITEM_WIDTH - 3, textY,
						Graphics.TOP | Graphics.RIGHT);
			} else if (this.align == 1) {
				g.drawChars(text, 0, tl, ITEM_WIDTH / 2 - 3, textY,
						Graphics.TOP | Graphics.HCENTER);
			}
		}

		// Resets the clip to the whole screen so the cursor can be drawn.
		g.setClip(0, 0, ListCanvas.SCREEN_WIDTH, ListCanvas.SCREEN_HEIGHT);
		if (isFocused()) {
			// 1: block cursor over the current character, 2: thin insertion bar
			int cursorType = this.committed ? 2 : 1;
			int cursorY = ITEM_Y + 3;
			int cursorHeight = font.getHeight();
			g.setColor(0xfefefe);
			if (cursorType == 1) {
				// The block cursor redraws the character at cursorIndex in black on the light
				// fill, so the character stays readable.
				char displayChar = text[idx];
				int charWidth = font.charWidth(displayChar);

				/*
				 * shade background
				 */
				g.fillRect(cx, cursorY, charWidth + 1, cursorHeight);

				/*
				 * write text
				 */
				g.setColor(0);
				// Clips to the character cell so the black glyph does not spill past the fill.
				g.setClip(cx, cursorY, charWidth, cursorHeight);
				g.drawChar(displayChar, cx, cursorY, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, ListCanvas.SCREEN_WIDTH, ListCanvas.SCREEN_HEIGHT);
			} else {
				// A committed character gets a one-pixel insertion bar at cursorX.
				g.fillRect(cx, cursorY, 1, cursorHeight);
			}
		}
	}

	protected final void updateHeight() {
		// Font height plus 6 pixels, which leaves room for the 3-pixel top offset used by paint.
		this.height = font.getHeight() + 2 + 2 + 2;
	}

	public final int measureText(char[] text, int charCount) {
		// Masked text is measured as the echo width times the count. For example, 3 characters
		// with a 6-pixel echo give 3 + 18 = 21.
		return (this.echoChar == '\0') ? 3 + this.getFont().charsWidth(text, 0, charCount)
				: 3 + this.getFont().charWidth(this.echoChar) * charCount;
	}

	public final synchronized boolean onKey(int keyCode) {
		boolean update = false;

		// Cancels any pending timeout so a stale RefreshTask cannot fire during this key.
		cancelTimer();

		// A different key arriving while a character is still uncommitted advances the cursor
		// first, which leaves the previous character in place.
		if ((!this.committed) && isKeyChanged(keyCode)) {
			this.buffer.moveRight();
		}

		// Records the state before accepts is called, because accepts receives it as an argument.
		boolean wasCommitted = this.committed;
		if (keyCode == ListCanvas.KEY_LEFT_MAP) {
			update = this.buffer.moveLeft();
		}

		if (keyCode == ListCanvas.KEY_RIGHT_MAP) {
			update = this.buffer.moveRight();
		}

		// The left and right keys work even when the item is disabled; deleting and typing need
		// enabled.
		if (this.enabled) {
			if ((keyCode == Canvas.KEY_STAR) || (keyCode == ListCanvas.KEY_CANCEL)) {
				update = this.buffer.deleteBack();
			}

			if ((keyCode == Canvas.KEY_POUND) || ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))) {
				char c = pickChar(keyCode);
				// When pickChar yields '\0' the method returns at once, with no timer scheduled
				// and lastKey unchanged.
				if (c == '\0') {
					return false;
				}
				this.lastWasDigit = ((keyCode == Canvas.KEY_NUM1) || (keyCode == Canvas.KEY_NUM0));
				update = this.buffer.accepts(c, wasCommitted);

				if (this.committed) {
					this.buffer.moveRight();
				}
			}

		}

		if (update) {
			((Canvas) this.parent).repaint();
		}

		// A new timer fires after timeoutMillis while a character is uncommitted or after key 1 or
		// 0.
		if ((!this.committed) || (this.lastWasDigit)) {
			this.timer = new Timer();
			this.timer.schedule(new RefreshTask(this,this), this.timeoutMillis);
		}
		this.lastKey = keyCode;
		return update;
	}

	protected final void reset() {
		// Clears the digit flag before the base reset so masking starts over.
		this.lastWasDigit = false;
		super.reset();
	}

	public final void setNumericValue(int numValue) {
		// Only the first character of the decimal form of the index is fed to the buffer. For
		// example, index 7 gives '7'.
		int index = indexOfKey(numValue);
		boolean wasCommitted = this.committed;
		String val = Integer.toString(index);
		this.buffer.accepts(val.charAt(0), wasCommitted);
		if (this.committed) {
			this.buffer.moveRight();
		}
		((Canvas) this.parent).repaint();
	}
}
