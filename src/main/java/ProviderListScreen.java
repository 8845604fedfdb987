/*
 * Builds a menu of the providers in AppMain.providerStore whose folder equals the given status.
 * Each one becomes a MenuItem whose value is its DataRecord, and records with a nonzero folderFlag
 * get a folder icon. The no and yes labels for the screen's mode are then bound to SelectionAction
 * handlers.
 */
import javax.microedition.lcdui.Image;

public final class ProviderListScreen extends MenuScreen {

    public static DataRecord providerMenu;
    public static MaskedTextField addMenu;
    public static MaskedTextField selectMenu;

    public ProviderListScreen(int status, byte foo) {
        this(status);
        this.mode = 6;
        // Binds the labels for mode 6, as the delegated constructor bound only those for mode 8.
        this.handler.bindHandler(ButtonBar.getNoLabel(this.mode), SelectionAction.firstMode);
        this.handler.bindHandler(ButtonBar.getYesLabel(this.mode), SelectionAction.thirdMode);
    }

    public ProviderListScreen(int status) {
        super(TextLabel.createHeader("Выбор провайдера"));
        this.mode = 8;
        Image branchIcon = null;

        System.out.println("choose provider");

        // If the image fails to load, branchIcon stays null and folder entries get no icon.
        try {
            branchIcon = Image.createImage("/dir.gif");
        } catch (Exception e) {}

        for (int i = 0; i < AppMain.providerStore.providers.size(); ++i) {
            DataRecord provider = (DataRecord) AppMain.providerStore.providers.elementAt(i);

            // Only records filed under the requested folder value are listed.
            if (provider.folder != status) {
                continue;
            }

            TextLabel providerItem = new MenuItem(provider.title, FormConstants.plainFont, 0, provider);
            if (provider.folderFlag != 0) {
                providerItem.icon = branchIcon;
            }
            this.addItem(providerItem);
        }

        this.handler.bindHandler(ButtonBar.getNoLabel(this.mode), SelectionAction.firstMode);
        this.handler.bindHandler(ButtonBar.getYesLabel(this.mode), SelectionAction.thirdMode);
    }
}
