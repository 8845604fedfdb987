/**
 * Класс для создания шаблона ввода определенного формата. Состоит из трех
 * сущностей (маска, способ ввода, буфер)
 * 
 * Маска задается строкой-образцом, элементы которой имеют следующий вид:
 * \m{n}prefix
 * 
 * где m - символ-метка, задающий тип вводимого значения: цифры(d),
 * прописные(A), строчные(a) или любые(w) буквы
 * n - ограничение количества вводимых символов
 * prefix - текст, который выводится после заданного значения
 **/
public final class PatternField extends MaskedTextField {

    /** Количество знаков после запятой **/
    private int precision = 2;

    /** Список строк (сепараторов) между полями ввода **/
    protected String[] literals;

    /** Строка-образец **/
    private String source;

    /** Массив масок **/
    private char[] masks;

    /** Максимальная длина полей ввода без явного ограничения **/
    private int maxLength = 0;

    /** Завершающий текст **/
    protected String trailer = "";

    public PatternField(String pattern, int maxLen) {
	super(-1, 255);
	source = pattern;
	maxLength = maxLen;
	// The buffer is rebuilt from the pattern, and the cursor starts at the first field.
	buffer = parse();
	buffer.setPosition(0);
    }

    /**
     * Разбор строки-образца
     * 
     * @return композитный поток ввода
     */
    private CompositeInput parse() {
	int pos = 0;
	int count = 0;

	/* Считаем общее количество полей */
	while ((pos = source.indexOf("\\", pos)) >= 0) {
	    count++;
	    pos++;
	}

	NumericField[] fields = new NumericField[count];
	literals = new String[count];
	masks = new char[count];
	int fieldIndex = 0;
	String b = "";

	for (int i = 0; i < source.length(); i++) {

	    if ('\\' == source.charAt(i)) {
		// Text gathered since the last field becomes this field's literal, which is displayed
		// before it.
		literals[fieldIndex] = b;
		b = "";

		masks[fieldIndex] = source.charAt(++i);
		String digits = "";
		int width = 0;

		// For example, "\d{3}-\d{2}" gives a width-3 field, the literal "-", and then a width-2
		// field.
		if (source.length() > i + 1) {
		    if ('{' == source.charAt(i + 1)) {
			i++;
			try {
			    int j;
			    i++;
			    for (j = i; source.charAt(j) != '}'; j++) {
				digits += source.charAt(j);
				i++;
			    }
			    width = Integer.parseInt(digits);
			} catch (Exception e) {
			    width = 0;
			}
		    } else if ('+' == source.charAt(i + 1) || '*' == source.charAt(i + 1)) {
			i++;
		    }
		}
		if (width != 0)
		    fields[fieldIndex++] = new NumericField((byte) 2, width, ' ');
		else
		    fields[fieldIndex++] = new NumericField((byte) 3, maxLength, ' ');
	    } else {
		b += source.charAt(i);
	    }
	}

	// Text after the last field is shown after every field as the trailer.
	if (!b.equals(""))
	    trailer = b;

	return new PatternInput(this, fields);
    }

    /**
     * Разбор нажатых клавиш в буквы/цифры
     * 
     * @param key - нажатый код
     */
    protected final char pickChar(int key) {
	int index = -1;
	// Keys outside the layout table are returned as typed and committed at once.
	if ((index = BaseTextItem.indexOfKey(key)) == -1) {
	    committed = true;
	    cycleIndex = 0;
	    return (char) key;
	}
	int c = cycleIndex;
	/* Количество возможных букв по нажатой клавише */
	int size = BaseTextItem.LAYOUT_TABLE[index].length;
	char symbol = 0;
	if (c >= size)
	    c %= size;

	for (int i = 0; i < size; i++) {
	    /* Текущий индекс массива полей ввода (префикс) */
	    int fi = ((CompositeInput) buffer).getFieldIndex();
	    /* Начало строчных букв */
	    int ss = 0;
	    /* Индекс массива возможных доступных букв */
	    if (BaseTextItem.LAYOUT_TABLE[index].length > 3)
		ss = (BaseTextItem.LAYOUT_TABLE[index].length - 1) / 4;

	    char ch;

	    /**
	     * Выбор букв в зависимости от принадлежности маски. Для символа-метки
	     * 'd' выбирается цифра, соответствующая нажатой клавише
	     */
	    switch (masks[fi]) {
	    case 'A':
		if (ss > 0 && c >= ss)
		    c %= ss;
		ch = BaseTextItem.LAYOUT_TABLE[index][c];
		break;
	    case 'a':
		if (ss > 0 && c >= ss)
		    c %= ss;
		ch = BaseTextItem.LAYOUT_TABLE[index][c + ss];
		break;

	    case 'w':
		ch = BaseTextItem.LAYOUT_TABLE[index][c];
		break;
	    case 'd':
		ch = "0123456789".charAt(index);
		// A digit mask ends the scan after this pass, because one key gives one digit.
		i = size;
		break;
	    default:
		ch = BaseTextItem.LAYOUT_TABLE[index][c];
		break;
	    }

	    if (isAllowed(ch)) {
		// A second allowed character means more choices are left. The first is returned
		// uncommitted, and the next press of the same key cycles on.
		if (symbol != 0) {
		    committed = false;
		    return symbol;
		} else {
		    cycleIndex = c + 1;
		    symbol = ch;
		}
	    }
	    c = (c + 1) % size;
	}
	committed = true;
	cycleIndex = 0;
	return symbol;
    }

    /**
     * Перевод строки ввода в набор символов для отображения на дисплее
     */
    protected final char[] getDisplayChars(boolean updateCursor) {
	NumericField[] fields = ((CompositeInput) buffer).fields;
	StringBuffer output = new StringBuffer(32);

	/* Общая позиция курсора во всем поле ввода */
	int cpos = 0;
	/* Текущий индекс активного поля ввода */
	int fi = ((CompositeInput) buffer).getFieldIndex();

	for (int i = 0; i < fields.length; i++) {
	    if (i < fi)
		cpos += fields[i].readInt() + literals[i].length();
	    else if (i == fi)
		cpos += literals[i].length() + fields[i].getPosition();

	    output.append(literals[i]).append(fields[i].readToken());
	}

	output.append(trailer);

	char d[] = output.toString().toCharArray();
	if (updateCursor) {
	    cursorIndex = cpos;
	    cursorX = measureText(d, cursorIndex);
	}

	textLength = d.length;
	return d;
    }

    /**
     * Запись значения в поле ввода образца формата из строки. То есть
     * происходит запись делимитированных значений ( записей, разделенных
     * какими-то символами) в порядке следования. Лишние данные отбрасываются
     * 
     * @param s строка для обработки
     */
    public final void setText(String s) {
	if (s == null)
	    return;

	NumericField[] fields = ((CompositeInput) buffer).fields;
	int i = 0;
	int length = s.length();
	// s is cut into chunks as long as each field's readInt. A readInt of 0 makes that field take
	// the rest. Anything left after the last field is dropped.
	while (!"".equals(s.trim())) {
	    String b = "";
	    if (i == fields.length)
		break;
	    int res = 0;
	    if ((res = fields[i].readInt()) < s.length()) {
		b = s.substring(0, res != 0 ? res : s.length());
		s = s.substring(b.length(), s.length());
	    } else {
		b = s.substring(0, s.length());
		s = "";
	    }
	    fields[i++].write(b);
	}

	// The cursor is set from the full input length, taken before s was consumed.
	buffer.setPosition(length);
    }

    /**
     * Получение числа из первого поля ввода
     * 
     * @return число первого поля
     */
    public final long getWholePart() {
	return ((CompositeInput) buffer).fields[0].getNumber();
    }

    /**
     * Получение числа из второго поля ввода
     * 
     * @return число второго поля
     */
    public final int getFractionPart() {
	// The fraction is narrowed to int.
	return (int) ((CompositeInput) buffer).fields[1].getNumber();
    }

    /**
     * Установка вещественного значения (суммы, например) для денег с двумя
     * знаками после запятой
     * 
     * @param hi старшая часть (целое)
     * @param low младшая часть вещественного значения (дробная часть)
     */
    public final void setValue(long hi, long low) {

	long mult = 1;
	for (int i = 0; i < precision; i++)
	    mult *= 10;

	// Overflow in low carries into hi. For example, with precision 2, (5, 250) becomes (7, 50). A
	// negative low keeps its sign under %.
	hi += low / mult;
	low = low % mult;

	((CompositeInput) buffer).fields[0].setNumber(hi);
	((CompositeInput) buffer).fields[1].setNumber(low);
    }

}
