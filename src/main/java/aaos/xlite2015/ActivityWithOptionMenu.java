/*
 * Base activity whose subclasses use a bit mask to choose which of three option-menu entries
 * appear: Mail, Menu and Settings. A subclass calls onCreate(Bundle, int) from its own onCreate to
 * store the mask and fetch the mail body. onPrepareOptionsMenu then hides each entry whose bit is
 * clear, and hides Mail while the mail body is empty. Choosing Mail hands the mail body text to a
 * send intent and empties it, while Menu and Settings open their own activities. showAlertDialog,
 * onPause and onResume together keep one alert dialog alive across a pause and resume.
 */
package aaos.xlite2015;

import aaos.xlite2015.mail.MailBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class ActivityWithOptionMenu extends Activity {
	
    // Menu item mask
    public static final int MENU_ITEM_MAIL      = 0x00000001;
    /**
     * Each entry uses its own bit, so masks combine with |; MENU_ITEM_MAIL | MENU_ITEM_SETTINGS is
     * 5, which shows Mail and Settings but not Menu.
     */
    public static final int MENU_ITEM_MENU      = 0x00000002;
    public static final int MENU_ITEM_SETTINGS  = 0x00000004;  
    /**
     * Sets the low sixteen bits, which covers all three entry bits above; each activity in this
     * document passes it.
     */
    public static final int MENU_ITEM_ALL       = 0x0000FFFF; // all menu items
    
    // Menu item mask(no hexadecimal)
    public static final int MENU_ITEM_ADD_TO_EMAIL      = 32;
    public static final int MENU_ITEM_DEL_FROM_EMAIL    = 64;
    public static final int MENU_ITEM_ADD_TO_FAVES      = 128;
    public static final int MENU_ITEM_DEL_FROM_FAVES    = 256;
    public static final int MENU_ITEM_CREATE_PATIENT    = 288;
    public static final int MENU_ITEM_CREATE_SURGERY    = 320;
    public static final int MENU_ITEM_ADD_TO_RVUS       = 352;
    public static final int MENU_ITEM_DEL_TO_RVUS       = 384;
    
    private MailBody m_MailBody = null;        
    private AlertDialog m_AlertDialog = null;    
    /**
     * Stays 0 until onCreate(Bundle, int) runs, and a mask of 0 hides all three entries.
     */
    private int m_MenuMask = 0x0;
    
    /**
     * This is not the framework's onCreate(Bundle). Subclasses call it through super before the
     * menu is prepared, since onPrepareOptionsMenu reads both m_MenuMask and m_MailBody.
     */
    public void onCreate(Bundle savedInstanceState, int iMask) {
        super.onCreate(savedInstanceState);
        
        m_MenuMask = iMask;
        m_MailBody = MailBody.getInstance();
    }
    
    /**
     * Adds all three items on every call. Visibility is decided afterwards in
     * onPrepareOptionsMenu, which finds the items by these same IDs.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add(Menu.NONE, MENU_ITEM_MAIL, Menu.NONE, "Mail").setIcon(R.drawable.ic_menu_mail);
        menu.add(Menu.NONE, MENU_ITEM_MENU, Menu.NONE, "Menu").setIcon(R.drawable.ic_menu_menu);
        menu.add(Menu.NONE, MENU_ITEM_SETTINGS, Menu.NONE, "Settings").setIcon(R.drawable.ic_menu_settings);
        
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemMail = menu.findItem(MENU_ITEM_MAIL);
        // Masking and then shifting leaves 0 or 1. With MENU_ITEM_ALL, 0xFFFF & 0x1 is 1, so Mail
        // then depends only on whether the mail body holds anything.
        int menuItemMail = (m_MenuMask & MENU_ITEM_MAIL) >> 0;
        if (menuItemMail == 0) {
            itemMail.setVisible(false);
        } else {
            // An empty mail body hides Mail, which is the case right after a send because the body
            // is cleared in onOptionsItemSelected.
            if (m_MailBody.size() == 0) {
                itemMail.setVisible(false);
            } else {
                itemMail.setVisible(true);
            }
        }
        
        MenuItem itemMenu = menu.findItem(MENU_ITEM_MENU);
        int menuItemMenu = (m_MenuMask & MENU_ITEM_MENU) >> 1;
        if (menuItemMenu == 0) {
            itemMenu.setVisible(false);
        } else {
            itemMenu.setVisible(true);
        }
        
        MenuItem itemSettings = menu.findItem(MENU_ITEM_SETTINGS);
        // With MENU_ITEM_ALL, 0xFFFF & 0x4 is 4, and 4 shifted right by 2 gives 1, so Settings
        // shows; a mask of 3 gives 0 and hides it.
        int menuItemSettings = (m_MenuMask & MENU_ITEM_SETTINGS) >> 2;
        if (menuItemSettings == 0) {
            itemSettings.setVisible(false);
        } else {
            itemSettings.setVisible(true);
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
        
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including IDs that no case handles.
        switch (item.getItemId()) {
            case MENU_ITEM_MAIL :
                Intent intent = new Intent(Intent.ACTION_SEND);                
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_TEXT, m_MailBody.toString());
                startActivity(intent);
                
                // startActivity returns at once, so the body is emptied whether or not the user
                // goes on to send; Mail is then hidden at the next menu preparation.
                m_MailBody.clear();
                break;
            
            case MENU_ITEM_MENU :
                Intent menuIntent = new Intent(ActivityWithOptionMenu.this, MenuActivity.class);
                startActivity(menuIntent); 
                break;
    
            case MENU_ITEM_SETTINGS:
                Intent settingsIntent = new Intent(ActivityWithOptionMenu.this, SettingActivity.class);
                startActivity(settingsIntent);        
                break;
        }
        
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // A dialog dismissed in onPause is shown again here. The reference is kept until the user
        // presses OK or cancels the dialog.
        if (m_AlertDialog != null && !m_AlertDialog.isShowing()) {
            m_AlertDialog.show();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        if (m_AlertDialog != null && m_AlertDialog.isShowing()) {
            m_AlertDialog.dismiss();
        }
    }
    
    protected void showAlertDialog(String strTitle, String strMessage) {
        // Overwrites any earlier reference, so only the most recent dialog is the one onResume can
        // show again.
        m_AlertDialog = new AlertDialog.Builder(ActivityWithOptionMenu.this)
                    .setTitle(strTitle)
                    .setMessage(strMessage)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
 
                        // set negative button to dismiss alert dialog (click "OK" button)
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK or cancelling drops the reference. Pausing keeps it so
                            // onResume can re-show the dialog.
                            m_AlertDialog = null;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            m_AlertDialog = null;
                        }
                    }).show();
    }
}
