/**
 * Presents several NumericField parts as one input buffer and keeps the index of the part that
 * holds the cursor. Cursor moves go to the current part and step into the neighbouring part when
 * that move fails or leaves the part's bounds, stopping at the first and last parts. Text is read
 * by joining each part's token. A position across parts is the current part's position plus the
 * readInt values of the parts before it.
 */
public abstract class CompositeInput implements InputBuffer
{
    public NumericField[] fields;
    private int index = 0;

    public CompositeInput(NumericField[] fields)
    {
        this.fields = fields;
    }

    public final boolean moveLeft()
    {
        if (fields[index].moveLeft() && fields[index].getPosition() >= 0)
        {
            return true;
        }

        if (index == 0)
        {
            // At the first part the cursor stays where it is and the move still reports success.
            return true;
        }

        // step back into the previous field, at its last position
        index--;
        // For a token of length 5, mode 3 puts the cursor at 5, just past the last character, and
        // any other mode puts it at 4.
        return fields[index].setPosition(
            fields[index].readToken().length() - (fields[index].mode == 3 ? 0 : 1));
    }

    public final boolean moveRight()
    {
        if (fields[index].moveRight() && fields[index].getPosition() < fields[index].capacity())
        {
            return true;
        }

        if (index == fields.length - 1)
        {
            return true;
        }

        // step forward into the next field, at its first position
        index++;
        return fields[index].setPosition(0);
    }

    public final boolean deleteBack()
    {
        // Backspace is a left move followed by a delete at the new cursor, and a failed move
        // deletes nothing.
        if (!moveLeft())
        {
            return false;
        }
        else
        {
            return fields[index].deleteAtCursor();
        }
    }

    public final boolean accepts(char ch, boolean flag)
    {
        return fields[index].accepts(ch, flag);
    }

    public final char[] readChars()
    {
        return readToken().toCharArray();
    }

    public final String readToken()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++)
        {
            sb.append(fields[i].readToken());
        }

        return new String(sb);
    }

    public final int readInt()
    {
        int n = 0;
        for (int i = 0; i < fields.length; i++)
        {
            // The parts' values are added, not joined as digits, so parts giving 12 and 34 yield
            // 46.
            n += fields[i].readInt();
        }
        return n;
    }

    public final int getPosition()
    {
        int n = fields[index].getPosition();
        for (int i = 0; i < index; i++)
        {
            n += fields[i].readInt();
        }
        return n;
    }

    public final int getFieldIndex()
    {
        return index;
    }

    public final boolean setPosition(int n)
    {
        if (n < 0) return false;

        int n2 = n;
        for (int i = 0; i < fields.length; i++)
        {
            int j = fields[i].readInt();
            // With part values 3 and 4, position 5 passes the first part (5 ≥ 3), leaves 2 and
            // lands at offset 2 of the second part. Position 7 or more matches no part and returns
            // false without moving the cursor.
            if (n2 < j)
            {
                fields[i].setPosition(n2);
                index = i;
                return true;
            }

            n2 -= j;
        }
        return false;
    }
}
