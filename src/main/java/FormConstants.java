/*
 * Shared Russian captions for service groups, input fields and payment statuses, plus medium
 * proportional plain and bold fonts that are created once when the interface is first used.
 */
import javax.microedition.lcdui.Font;

public interface FormConstants
{
    /**
     * Captions are looked up by position, so reordering an array changes which text each index
     * shows.
     */
    public static final String[] serviceNames =
    {
        "Сотовая связь", "Платное ТВ", "Интернет и IP телефония",
        "Другие услуги", "Сервис"
    };

    public static final String[] fieldLabels =
    {
        "Номер телефона", "ИД субагента", "Номер карты",
        "Номер лицевого счета", "E-mail", "Номер договора",
        "Номер квитанции"
    };

    public static final String[] statusNames =
    {
        "Проведен", "Не проведен", "В обработке", "Не отправлен"
    };

    public static final Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font boldFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
}
