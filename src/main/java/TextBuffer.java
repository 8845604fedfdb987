/**
 * Класс формирует буфер вводимых char'ов
 * чтобы управлять ими в дальнейшем
 */

public class TextBuffer implements InputBuffer {
    protected char[] buffer;                   //буфер
    protected int cursor = 0, length = 0;      // позиция курсора и длина текста

    public TextBuffer(int size) {              //конструктор
        // size must be non-negative. Otherwise buffer stays null and every other method throws.
        if(size >= 0)
            buffer = new char[size];
    }

    
public final int capacity()             //возвращается длина буфера
{return buffer.length;}
    

public boolean moveLeft()               //можно ли сдвинуть курсор влево на позицию назад
{if(cursor > 0) {                       //если курсор не в начале
    cursor--;
    return true;                        //то уменьшить позицию и вернуть true   
    }
    return false;
}


public boolean moveRight()              //можно ли сдвинуть курсор вправо на позицию вперед
{if(cursor < length && cursor < buffer.length) {  //если курсор меньше значения length и buffer.length
    cursor++;                           //вернуть true, иначе false    
    return true;
    } 
    return false; 
}

public boolean deleteBack()             //сдвиг курсора влево и удаление символа в новой позиции
{if(!moveLeft())
    return false;
    return deleteAtCursor();
}


public boolean deleteAtCursor()         //удаление элемента в позиции курсора
{if(cursor < 0)                         //если позиция меньше 0
    return false;                       // вернуть false
    if(cursor >= length)                //если курсор не меньше длины
    return false;                       //вернуть false
    length--;                           //уменьшить строку на 1

    // The tail is shifted left over the removed slot. For example, "abc" with the cursor at 1
    // becomes "ac". The freed last slot is zeroed.
    if(cursor != length)
        System.arraycopy(buffer, cursor + 1, buffer, cursor, length - cursor);
    buffer[length] = 0;
    return true;
}


public boolean accepts(char ch, boolean isInsert)
{if(length >= buffer.length && isInsert)        //если длина строки больше или равна длине буффера
    return false;                       //и символ вставляется, то места нет
    // The cursor is clamped into 0..length and below capacity before writing.
    if(cursor >= length)
        cursor = length;
    while(cursor >= buffer.length)
        moveLeft();
    while(cursor < 0)
        moveRight();
    if(isInsert && cursor != length) { //если вставляем и позиция курсора не равна длине строки
        
        if(cursor != length) 
            System.arraycopy(buffer, cursor, buffer, cursor + 1, length - cursor);
            buffer[cursor] = ch;
            length++;
    } else {
      // An overwrite extends the text only when the cursor is at its end.
      buffer[cursor] = ch;
    if(cursor == length)
        length++;
    }
    return true;
}


public final int readInt()                //возвращение длины текста
{return length;
}


public final String readToken () {       //возвращает строку представления вводимого буфера
    return new String(buffer, 0, length);
}

/**
 * This is the live array, so changes by callers alter the buffer directly.
 */
public final char[] readChars()
{return buffer;
}


public void write(String s) {           //добавляет значение, nextstart - длина строки
    
    int nextstart = 0;
    if(s != null)
        nextstart = s.length();
    for(int i = 0; i < buffer.length; i++)
        buffer[i] = i < nextstart ? s.charAt(i) : '\0';
        // Text longer than the capacity is cut off, and null clears the buffer. The cursor ends
        // after the text.
        length = nextstart > buffer.length ? buffer.length : nextstart;
        cursor = length;
}

public int getPosition() {             //возвращает значение текущей позиции курсора
    return cursor;
}

public boolean setPosition(int index) {
    //индекс в пределах от нуля до размера буфера
    if(index >= 0 && index <= buffer.length) {
        cursor = index;
        return true;
    } 
    return false;
}

}
