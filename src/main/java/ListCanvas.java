/*
 * Draws a vertically scrolling list of Component items under an optional TextLabel header, and
 * moves focus between focusable items with the keys. addItem and selectItem keep the selected
 * index, and paint assigns each item its y position. When the selection changes, paint scrolls by
 * the pixels needed to bring the selected item into view. keyPressed offers a key to the
 * ButtonBar, then to the selected item, and finally uses it for up/down navigation or 10-pixel
 * scrolling. The constructor rewrites static key codes and ButtonBar soft-key fields, so the
 * values set by the most recently built list apply to all instances.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Кастомная реализация списка пунктов
 */
public class ListCanvas extends Canvas {

    /**
     * режим списков
     */
    public int mode = 0;

    /**
     * Заголовок списка
     */
    public TextLabel header;

    /**
     * Список пунктов меню
     */
    public Vector items = null;

    /**
     * обработчик нажатий клавиш
     */
    protected ButtonBar handler = null;

    /**
     * индекс выбранного пункта
     */
    protected int selected = -1;

    /**
     * сдвиг прокрутки
     */
    private int scrollOffset = 0;

    /**
     * требуется прокрутка к выбранному пункту
     */
    private boolean keyPressed = false;

    private Command leftCommand;
    private Command rightCommand;
    private CommandHandler commandListener;

    /**
     * An index at or past the end yields null instead of throwing.
     */
    public final Component getItem(int index) {
        return index < items.size() ? (Component)items.elementAt(index) : null;
    }
    public final int getItemCount() {
        return items.size();
    }

    public final void setLeftLabel(String text) {
        // Removes the current second command before creating the replacement, so repeated calls
        // leave only one such command on the canvas.
        removeCommand(commandListener.secondCommand);
        commandListener.secondCommand = new Command(text, Command.OK, 1);
        addCommand(commandListener.secondCommand);
    }

    public final void clearLeftCommand() {
        removeCommand(null);
    }
    
    /**
     * Высота и ширина экрана
     */
    public static final int SCREEN_WIDTH;
    public static final int SCREEN_HEIGHT;

    static {
        // A throwaway canvas is created once, when the class loads, so the screen size is read a
        // single time and shared as constants.
        Canvas canvas = new BlankCanvas();
        SCREEN_WIDTH = canvas.getWidth();
        SCREEN_HEIGHT = canvas.getHeight();
    }


    /**
     * Стандартный набор служебных кнопок экрана
     */
    public static int KEY_PAGE_UP   = -1;
    public static int KEY_LEFT_MAP  = -3;
    public static int KEY_RIGHT_MAP = -4;
    public static int KEY_PAGE_DOWN = -2;
    public static int KEY_ALL       = -6;
    public static int KEY_SOFT_LEFT = -7;
    public static int KEY_SOFT_RIGHT = -5;
    public static int KEY_DEFAULT   = -8;
    public static int KEY_CANCEL    = -5;

    private int headerHeight; // высота заголовка
    private int clipTop;
    private int visibleHeight; //видимая высота

    /**
     * метка к автоповтору
     */
    private boolean repeatPending = false;

    /**
     * создаем окно с параметрами по умолчанию
     */

    public ListCanvas() {
        // No header and empty command labels; setHeaderText would fail on this instance because
        // header stays null.
        this(null, new ButtonBar(), "", "");
    }
    /**
     * Отобразить окно со стандартными командами
     *
     * @param header заголовок
     */
    public ListCanvas(TextLabel header) {
        this(header, new ButtonBar(), "Назад", "OK");
    }
    /**
     * Отобразить окно с уникальным набором команд
     * задающих список. soft-кнопки
     *
     * @param header заголовок
     * @param bar обработчик кнопок
     * @param leftMap текст команды отмены
     * @param rightMap текст команды подтверждения
     */
    public ListCanvas(TextLabel header, ButtonBar bar, String leftMap, String rightMap) {
        /**
         * переназначение кодов служебных кнопок
         */
        KEY_ALL = 255;
        // These assignments overwrite the static key codes for every ListCanvas, so KEY_CANCEL and
        // both soft keys all end up as the same code.
        KEY_DEFAULT = KEY_STAR;
        KEY_PAGE_UP = UP;
        KEY_PAGE_DOWN = DOWN;
        KEY_LEFT_MAP = LEFT;
        KEY_RIGHT_MAP = RIGHT;
        KEY_CANCEL = 8;
        KEY_SOFT_RIGHT = 8;
        KEY_SOFT_LEFT = 8;
        leftCommand = new Command(leftMap, Command.CANCEL, 1);
        rightCommand = new Command(rightMap, Command.OK, 1);
        //настройка команд
        addCommand(leftCommand);
        addCommand(rightCommand);
        // The handler is given both commands so it can tell them apart when the platform reports a
        // command.
        commandListener = new CommandHandler(this, leftCommand, rightCommand);
        /**
         * назначение обработчиков событий кнопкам
         */
        setCommandListener(commandListener);
        /**
         * настройка button bar
         */
        ButtonBar.softKeyLeft = KEY_ALL;
        // ButtonBar reads these static fields, so each new list resets them to the codes assigned
        // just above.
        ButtonBar.softKeyRight = KEY_SOFT_LEFT;
        ButtonBar.softKeyMiddle = KEY_SOFT_RIGHT;
        this.header = header;
        this.items = new Vector();
        /**
         * инициализация кнопки меню
         */
        this.handler = bar;
    }

    /**
     * Обновление статуса перед отрисовкой, по умолчанию ничего не делает
     */
    protected void refreshStatus() {
    }

    /**
     * Вывод списка пунктов меню выбора
     */
    public void paint(Graphics g) {
        /**
         * обновление статуса списка (пустой)
         */
        refreshStatus();

        int offset = 0;
        int color = g.getColor();
        headerHeight = header != null ? header.height : 0;
        clipTop = 0;
        // Items are laid out in the area below the header, which is SCREEN_HEIGHT minus the header
        // height.
        visibleHeight = SCREEN_HEIGHT - headerHeight;

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // An all-ones RGB value, i.e. white, clears the list area before items are painted.
        g.setColor(-1);

        g.fillRect(0, headerHeight, SCREEN_WIDTH, visibleHeight);
        int maxY = SCREEN_HEIGHT;

        /**
         * прокрутка к выбранному пункту, если он не виден
         */
        if(keyPressed) {
            if(selected >= 0 && selected < items.size()) {
                // Computes the selected item's top on screen. Example: header 20, scrollOffset 0,
                // three items of 30 above it give 110; with height 30 the end is 140.
                int itemOffset = -scrollOffset + headerHeight;
                for(int i = 0; i < selected; i++)
                    itemOffset += ((Component)items.elementAt(i)).getHeight();
                int itemEnd = itemOffset + ((Component)items.elementAt(selected)).getHeight();
                // Visible means the item lies entirely between the header's bottom and the
                // screen's bottom.
                boolean targetInvisible = !(itemEnd > headerHeight && itemOffset < maxY && itemEnd <= maxY && itemOffset >= headerHeight);
                // An item above the view is scrolled down to the header edge, and one below it is
                // scrolled up until its end meets the bottom. In the example, scrollOffset grows
                // by 140-100=40, putting the item at y=70..100.
                if(targetInvisible)
                    if(itemOffset < headerHeight)
                        scrollOffset -= headerHeight - itemOffset;
                    else
                        scrollOffset += itemEnd - maxY;
            }
           // The flag is cleared even if the index was invalid, so the scroll-into-view adjustment
           // runs once per selection change.
           keyPressed = false;
        }

        int maxCount = items.size();
        for(int i = 0; i < maxCount; i++) {
            int itemHeight = ((Component)items.elementAt(i)).getHeight();
            Component item = (Component)items.elementAt(i);
            item.y = offset - scrollOffset + headerHeight;

            // Item.selected is reused here as a visibility flag: it is true when any part of the
            // item overlaps the area below the header. Only those items are painted.
            item.selected = item.y + itemHeight > headerHeight && item.y < maxY;
            if(item.selected)
                item.paint(g);
            offset += itemHeight;
        }

        // The header is painted after the items so it covers any item partly scrolled under it.
        if(header != null)
            header.paint(g);

        // Bit 1 means content is hidden above and bit 2 means content is hidden below; see
        // getScrollFlags.
        int flags = getScrollFlags();
        if((flags & 1) > 0)
            drawArrows(g, SCREEN_WIDTH / 2, SCREEN_HEIGHT, -1, 1, 0);

        if((flags & 2) > 0)
            drawArrows(g, SCREEN_WIDTH / 2, SCREEN_HEIGHT - 1, -1, 2, 0);
        g.setColor(color);
    }

    /**
     * стрелочки для дисплея
     * @param g Graphics
     * @param x int
     * @param y int
     * @param h int
     * @param direction int
     * @param shift int
     */
    private static void drawArrows(Graphics g, int x, int y, int h, int direction, int shift) {
        // Direction 2 steps rows upward. Each row is 2*i pixels wide, and x shifts left by one per
        // row, so the rows form a centred triangle.
        int sign = direction == 2 ? -1 : 1;
        g.setColor(0);
        for(int i = 0; i < h; i++) {
            g.drawLine(x, y, x + (i << 1), y);
            x--;
            y += sign;
        }
    }


    /**
     * Обработчик события нажатие клавиши
     * @param key код
     */
    protected void keyPressed(int key)
    {
        /**
         * устанавливаем метку для автоповтора клавишы
         */
        repeatPending = true;
        // The raw code is kept because key is replaced by its game action below, and digits must
        // still be told apart from navigation.
        int keyCode = key;
        /**
         * обработчик ButtonBar'a
         */
        if((key == KEY_ALL || key == KEY_SOFT_LEFT || key == KEY_SOFT_RIGHT) && handler != null && handler.dispatchKey(key, mode))
            return;
        key = getGameAction(key);
        // '5' and '0' skip the handler, thanks to short-circuit evaluation, and always reach the
        // selected item. Other keys reach the item only when the handler does not consume them,
        // checked by game action or by raw code if there is none.
        if((keyCode == '5' || keyCode == '0') || !(handler != null && handler.dispatchKey(key != 0 ? key : keyCode, mode))) {
        /**
         * передача нажатия выбранному пункту
         */
        if(selected >= 0 && selected < items.size()) {
            Component item = (Component)items.elementAt(selected);
            /**
             * соотвествие клавиш действиям
             */
            if (key == KEY_LEFT_MAP && keyCode != '4') keyCode=key;
            if (key == KEY_RIGHT_MAP && keyCode != '6') keyCode=key;
            if(item.onKey(keyCode))
                return;
        }
        // The digit keys '2' and '8' are excluded so they never navigate, even if the device maps
        // them to UP or DOWN.
        if(key == KEY_PAGE_UP && keyCode != '2' && keyCode != '8') {
            int selectable = findPrevSelectable();
            if(selectable != -1) {
                selectItem(selectable);
                return;
            }
            int flags = getScrollFlags();
            if((flags & 1) > 0) {
                // Scrolls up by at most 10 pixels and never below zero; for example, an offset of
                // 7 becomes 0.
                scrollOffset -= scrollOffset > 10 ? 10 : scrollOffset;
                repaint();
            }
        } else
        if(key == KEY_PAGE_DOWN && keyCode != '8' && keyCode != '2') {
            int selectable = findNextSelectable();
            if(selectable != -1) {
                selectItem(selectable);
                return;
            }
            int flags = getScrollFlags();
            if((flags & 2) > 0) {
                // Lbound is the number of pixels still hidden below. The step is 10, or lbound
                // when less remains. Example: total 200, visible 80, offset 115 gives lbound 5,
                // and the offset becomes 120.
                int lbound = totalHeight() - visibleHeight - scrollOffset;
                scrollOffset += 10 - (lbound >= 10 ? 0 : 10 - lbound);
                repaint();
            }
        }
        }
    }

   /**
    * Обработка автоповтора клавиши в выбранном поле ввода,
    * когда клавиша удерживается нажатой
    * @param keyCode
    */
    protected void keyRepeated(int keyCode)
    {
        Object item;
        // RepeatPending is set by keyPressed and cleared here, so only the first repeat after each
        // press reaches the masked field.
        if(selected >= 0 && selected < items.size() && (item = items.elementAt(selected)) instanceof MaskedTextField &&
                repeatPending)
        {
            if(((MaskedTextField)item).getFlags() == 23 ||
                    ((MaskedTextField)item).getFlags() == 255)
                ((MaskedTextField)item).setNumericValue(keyCode);
            repeatPending = false;
        }
    }

    /**
     * устанавливаем правило прокрутки
     * @return 1 - можно прокрутить вверх, 2 - можно прокрутить вниз
     */

    protected final int getScrollFlags()
    {
        int flags = 0;
        if(scrollOffset > 0)
            flags = 1;
        // VisibleHeight is last set in paint, so the flags reflect the most recent paint.
        if(scrollOffset + visibleHeight < totalHeight())
            flags |= 2;
        return flags;
    }

    public final void addItem(Component item)
    {
        item.parent = this;
        items.addElement(item);
        // The first focusable item added becomes the selection and receives focus; later items
        // leave the selection unchanged.
        if(item.focusable && selected == -1)
        {item.focus();
        selected = items.size() - 1;}
    }

    public final void clearItems()
    {
        // Resetting to -1 lets the next focusable item added become selected again.
        selected = -1;
        items.removeAllElements();
    }

    /**
     * Суммарная высота всех пунктов
     */
    private int totalHeight()
    {
        int h = 0, maxCount = items.size();
        for(int i = 0; i < maxCount; i++)
            h += ((Component)items.elementAt(i)).getHeight();
        return h;
    }

    /**
     * поиск предыдущего выделяемого элемента
     * @return индекс элемента или -1
     */

    protected final int findPrevSelectable()
    {
        // Returns the nearest focusable item before the current one, or -1 when there is none,
        // including when nothing is selected.
        int i = selected - 1, index = -1;
            if(selected == 0)
            return -1;
        for(i = selected - 1; i >= 0; i--)
        {
            Component item = (Component)items.elementAt(i);
            if(item.focusable)
            {index = i;
            break;}
        }

        return index;
    }

    protected final int findNextSelectable() {

        // With nothing selected (-1) the scan starts at index 0, so the first focusable item is
        // found.
        int i = selected + 1, index = -1;
        if(selected == items.size())
            return -1;
        for(i = selected + 1; i < items.size(); i++)
        {
            Component item = (Component)items.elementAt(i);
            if(item.focusable)
            {index = i;
            break;}
        }

        return index;
    }

    /**
     * первый выделенный элемент
     */
    protected final int findFirstSelectable()
    {
        int i = 0, index = -1;
        for(int maxCount = items.size(); i < maxCount; i++)
        {
            Component item = (Component)items.elementAt(i);
            if(item.focusable)
            {index = i;
            break;}
        }

        return index;
    }

    protected final int findLastSelectable()
    {
        int index = -1;
        for(int i = items.size() - 1; i >= 0; i--)
        {
            Component item = (Component)items.elementAt(i);
            if(item.focusable)
            {index = i;
            break;}
        }

        return index;
    }

    /**
     * The index must be valid, since it is read without a range check. Selecting the current index
     * does nothing.
     */
    public final void selectItem(int selected)
    {
        if(selected == this.selected)
            return;
        if(this.selected >= 0 && this.selected < items.size()) {
            Component item = (Component)items.elementAt(this.selected);
            item.blur();
        }
        this.selected = selected;
        Component item = (Component)items.elementAt(this.selected);
        item.focus();
        // Marks that the next paint must scroll the newly focused item into view.
        keyPressed = true;
        repaint();
    }

    public final void setHeaderText(String text)
    {
        // Requires a header; the default constructor leaves it null.
        header.text = text;
    }
}
