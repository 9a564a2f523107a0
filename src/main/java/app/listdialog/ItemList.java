/*
 * Maps a field's list name to a .lst file in the app's files directory, loads the saved entries,
 * adds the field's current text if it is new, and sorts the result. save writes the same layout
 * the constructor reads: an int count, then that many UTF strings. When nothing loads and the text
 * is blank, one instruction entry is shown instead and hasItems turns false, so neither save nor
 * the dialog's handlers act on it.
 */
package app.listdialog;

import app.document.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public final class ItemList implements Serializable {
    public String filePath;
    public final ArrayList items;
    public boolean hasItems = true;

    public ItemList(String listName, String currentText){
        hasItems = true;
        
        String cleanListName = listName.toLowerCase();
        // Only the part after the first dot names the file, and trailing digits are then dropped:
        // "Order.Item12" becomes "item12", then "item". The loop stops above index 0, so a name is
        // never emptied.
        int dotPos = cleanListName.indexOf('.');
        if(dotPos!=-1){
            cleanListName = cleanListName.substring(dotPos + 1);
        }
        // strip trailing digits so numbered fields share one list
        for (int i = cleanListName.length() - 1; i > 0 && "0123456789".indexOf(cleanListName.charAt(i)) != -1; i--) {
            cleanListName = cleanListName.substring(0,i);
        }
        
        this.filePath = cleanListName;
        this.filePath = AppState.getFilesDirPath() + "/" + filePath + ".lst";
        
        this.items = new ArrayList();
        File file = new File(filePath);
        if(file.exists()){
            try (FileInputStream fiStream = new FileInputStream(this.filePath);
                 ObjectInputStream oiStream = new ObjectInputStream(fiStream)) {
                // The count is read first so the loop knows how many strings follow. On a read
                // error, the entries already read stay in the list and a toast reports the error.
                int count = oiStream.readInt();
                for (int i = 0; i < count; i++) {
                    this.items.add(new ListItem(oiStream.readUTF()));
                }
            }catch(FileNotFoundException e1){
                
            }catch(IOException e2){
                AppState.showToast("Reading Error: " + e2.toString());            
            }
        }
        
        int size = this.items.size();
        currentText = currentText.trim();
        if(currentText!=null && !currentText.isEmpty()){
            int i = 0;
            for(; i<size; i++){
                if(currentText.equals(((ListItem) this.items.get(i)).text)) break;
            }
            // The match is exact and case-sensitive. The new text stays in memory only until save
            // runs, for example when the dialog closes.
            if(i==size) this.items.add(new ListItem(currentText));
        }
        
        if(this.items.size() == 0){
            this.hasItems = false;
            this.items.add(
                          new ListItem("[There are no items in this list.\n\n"
                                                    + "To add a new item, enter it in the Edit box and open the list again.\n\n"
                                                    + "To delete an item, long press on it and tap the Delete menu item.]")
                          );
        }else{
            this.hasItems = true;
            // ListItem.compareTo orders by String.compareTo, so "Zed" sorts before "apple".
            Collections.sort(this.items); 
        }
    }

    /**
     * Writes nothing while hasItems is false. Otherwise the whole list, even an empty one,
     * overwrites the file.
     */
    public final void save() {
        if (hasItems && items != null) {
            if (filePath != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                     ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                    // The count goes first to match the reader. A string over writeUTF's
                    // 65535-byte limit throws an IOException, which ends in the toast below.
                    int sz = items.size();
                    objectOutputStream.writeInt(sz);
                    for (int i = 0; i < sz; i++) {
                        objectOutputStream.writeUTF(((ListItem) items.get(i)).text);
                    }
                } catch (IOException e) {
                    AppState.showToast("Writing Error: " + e.toString());
                }
            }
        }
    }
}
