/*
 * Shows a list of records taken from one of several shared stores, chosen by viewMode: 1 for
 * subagents, 3 for sent payments, 4 for the queue and 8 for the daily report. The constructor
 * stores selectMode and viewMode, calls rebuild to fill the items, then picks a button-bar mode
 * and binds its yes and no labels to handler modes. For views above 2, rebuild adds each listed
 * amount into sum, which the constructor shows in the header. buildDetails makes a details screen
 * for selectedRecord, and keyPressed may hand a subagent code back to the previous PaymentScreen
 * or start a scheduler command.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class OrderListScreen extends MenuScreen {

    private static TextLabel title = TextLabel.createHeader("Список");
    public Object selectedRecord;
    public int viewMode;
    private SelectionAction commandItem;
    /**
     * Total of the fromAmount values of the listed records, parsed by Utils.parseCents; rebuild
     * fills it and the constructor formats it into the header.
     */
    private int sum = 0;



    public final void rebuild()
    {  
        clearItems();
        
        Vector messages = null;
        
        // Picks which shared vector to list; the later casts to FixedWidthRecord or SubagentRecord
        // depend on this choice.
        switch(this.viewMode)
        {
            case 1:
                
                messages = AppMain.subagentStore.subagents;  
                break;
            case 8:
                   messages = AppMain.sentStore.dailyReport;  
                            break;
            
            case 3:
                messages = AppMain.sentStore.sentPayments;  
                break;
            case 4:
                messages = AppMain.queueStore.queue;  
                break;
            
            default:
                break;
        }
        
        
        
        Image okIcon = null;
        Image errorIcon = null;
        Image missingPayment = null;
        
        // If any image fails to load, it and the images after it stay null, and items in those
        // states get no status icon.
        try {
            
            
            okIcon = Image.createImage("/ok.png");
            errorIcon = Image.createImage("/no.png");
            missingPayment = Image.createImage("/yn.png");
            
       
        } catch (IOException e) {
        }      
        
      // The limit is stored as a string; a non-numeric value makes parseInt throw
      // NumberFormatException.
      int pingLimit = Integer.parseInt(AppMain.sentStore.listLimit);
          
        // The command item carries null data and is added first, so it sits at index 0; keyPressed
        // treats index 0 as this command.
        if (viewMode==3||viewMode==4)
        {
            MenuItem uploadItem = new MenuItem(viewMode==3?"Обновить":"Провести", FormConstants.boldFont,
                0);        
            uploadItem.setData(null);
            addItem(uploadItem);    
         
        }
        
   
         
        // Walking backwards lists the last-appended record first. With size 5 and limit 3, i=4,3,2
        // give size-i of 1,2,3 and pass; i=1 gives 4>3 and returns, so only three records are
        // listed and summed.
        for(int i=messages.size()-1;i>=0; i--)
        {String title = "0";
        Object msg = messages.elementAt(i);
         MenuItem item = new MenuItem(title, FormConstants.plainFont, 0);
         if(viewMode>2)
         {// only the newest entries up to the configured limit are listed
             if(messages.size()-i>pingLimit)return;
             title = ((FixedWidthRecord)msg).account;
              sum += Utils.parseCents(((FixedWidthRecord)msg).fromAmount);
             
             // State 0 shows the ok icon, 1 the error icon and 2 the missing-payment icon; any
             // other state shows none.
             switch(((FixedWidthRecord)msg).state)
             {
                 case 0:  item.icon2 = okIcon; break;
                 case 1:  item.icon2 = errorIcon; break;
                 case 2:  item.icon2 =  missingPayment; break;
                 default: break;
             }
          
         
      
         } else  if(viewMode==1)
         {title = ((SubagentRecord)msg).code+"-"+((SubagentRecord)msg).description;         
         }
         
         item.text = title;
         item.setData(msg);
         addItem(item);
            
        }
     
    }
  
    public final void keyPressed(int code) {
    
        // back() runs first so that ScreenManager.current() is the previous PaymentScreen, whose
        // amountField then gets the selected subagent's code.
        if(code==KEY_SOFT_LEFT&&selectMode)
        { ScreenManager.back();       
          if(this.getSelectedItem()!=null)
            ((PaymentScreen)ScreenManager.current()).amountField.setText(((SubagentRecord)this.getSelectedItem().getValue()).code);
return ;

        }
        
         // The default key starts the view animation, queues command 100 in view 3 or 10
         // otherwise, then wakes the scheduler to run it.
         if(code==ListCanvas.KEY_DEFAULT)
         {
             ScreenManager.app.viewPanel.startAnimation();
             AppMain.scheduler.setCommand(viewMode==3?100:10);
             AppMain.scheduler.wakeUp();
         }
   
        super.keyPressed(code);
          
        // After super has moved the selection, index 0 (the command item) gets mode 27 and label
        // "Выполнить"; any other row gets mode 26 and "Подробнее".
        if(viewMode==3||viewMode==4)
        {if(selected==0)
         mode=27;        
        else mode=26; 
         
            if(getSelectedIndex()==0)
            
            commandItem.label = "Выполнить"; 
            else commandItem.label = "Подробнее";
        }
        
    }

    /**
     * Adds one line per field; the status text is indexed by state, and the error message is
     * looked up by the trimmed resultCode.
     */
    private static void addOrderDetails(ListCanvas ui, FixedWidthRecord msg)
    { ui.addItem(new TextLabel("Провайдер: "+msg.provider.title));
     ui.addItem(new TextLabel("Транзакция: "+msg.transactionNumber));
     ui.addItem(new TextLabel("Номер: "+msg.account)); 
     ui.addItem(new TextLabel("От клиента: "+msg.fromAmount));
     ui.addItem(new TextLabel("На счет: "+msg.toAmount));        
     ui.addItem(new MultiLineText("Дата: "+msg.date));
     ui.addItem(new TextLabel("Статус: "+FormConstants.statusNames[msg.state]));
     ui.addItem(new TextLabel("Комментарий: "+msg.comment));
     ui.addItem(new MultiLineText("Состояние:"+AppMain.errorMessages.get(msg.resultCode.trim())));
     ui.addItem(new TextLabel("Код ошибки: "+msg.resultCode.trim()));
        
    }

    public OrderListScreen(boolean selectMode, int viewMode)
    {
        super(title);

        this.selectMode = selectMode;
        this.viewMode = viewMode;
        
        rebuild();

         // Mode 15 holds only in select mode; views 3 and 4 switch to 27, and views 8 and 1 switch
         // to 26.
         mode=15;
              
 
        
        if(selectMode)
        { this.setLeftLabel("Выбрать");
          // This also relabels the shared backCommand, not just this screen.
          AppMain.backCommand.label="Выбрать";

        }else  if(viewMode>2)
          { mode=26;      
            if(viewMode==4||viewMode ==3)
                mode=27;
           this.setLeftLabel(viewMode == 3||viewMode ==8||viewMode ==4? "Выполнить": "Детали");
             
          } else  if(viewMode==1)
          
             mode=26;
          
          // commandItem is kept so that keyPressed can relabel it as the selection moves.
          commandItem = ButtonBar.getYesLabel(mode); 
          handler.bindHandler(commandItem, SelectionAction.thirdMode); 
          handler.bindHandler(ButtonBar.getNoLabel(mode), SelectionAction.firstMode); 
      
          
// sum is complete here because rebuild ran earlier in the constructor.
if(viewMode>2)      
{
    
    this.setHeaderText("C\u0443\u043c\u043c\u0430 :"+Utils.formatAmount(sum));
    
}
        
    }

    private boolean selectMode;



    /**
     * selectedRecord must already hold a record of the type that matches viewMode, or the cast
     * fails; ui.mode chooses the button bar, and views 4 and 3 also get the "Удалить" and
     * "Повторить" left labels.
     */
    public final ListCanvas buildDetails() {
         ListCanvas ui =
            new ListCanvas(TextLabel.createHeader("\u0414\u0435\u0442\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u044f"));

        switch (viewMode)
        {   case 8:
            
            addOrderDetails(ui,(FixedWidthRecord)selectedRecord);
            
            ui.mode=30;
            break;

        case 3:
              
            addOrderDetails(ui,(FixedWidthRecord)selectedRecord);
            
            ui.mode=18;            
            break;
        
        case 4:    
           
            addOrderDetails(ui,(FixedWidthRecord)selectedRecord);
            
            ui.mode=16;         
            break;
            
            
        case 1:
            SubagentRecord rec2 = (SubagentRecord)selectedRecord;
            
            ui.addItem(new TextLabel("Субагент: "+rec2.code));
            ui.addItem(new TextLabel("Имя: "+rec2.description));
            ui.addItem(new TextLabel("Баланс: "+rec2.number));
            ui.addItem(new TextLabel("Овердрафт: "+rec2.date));
            
            ui.mode=30;
            break;

        default:
            break;
        }      
        
        ui.handler.bindHandler(ButtonBar.getNoLabel(ui.mode), SelectionAction.firstMode);
        ui.handler.bindHandler(ButtonBar.getYesLabel(ui.mode), SelectionAction.thirdMode);
            
        if(viewMode==4)
        { ui.setLeftLabel("Удалить");          
            
        }
        if(viewMode==3)
          ui. setLeftLabel("Повторить");          
             
 return ui;
    }

}
