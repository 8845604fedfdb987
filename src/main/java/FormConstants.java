import javax.microedition.lcdui.Font;

public interface FormConstants
{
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

    public static final Font plainFont = Font.getFont(64, 0, 0);
    public static final Font boldFont  = Font.getFont(64, 1, 0);
}
