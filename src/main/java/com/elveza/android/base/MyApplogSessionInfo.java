/*
 * Extends the log session info with the current skin theme as a number, two permission flags from
 * PermissionManager, and a token from the KeyValuePair module, all read once in the constructor.
 * Later theme or permission changes are not reflected in an existing instance.
 */
package com.elveza.android.base;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.launcher.spi.KeyValuePair;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MyApplogSessionInfo extends AppLogSessionInfo {
    public MyApplogSessionInfo(EMLogeventUserInfo info) {
        super(info);
        // DEFAULT maps to 0, BLACK to 1 and WHITE to 2; any other theme leaves Skin at its default
        // of 0.
        if(SkinManager.getSkinTheme()== SkinTheme.DEFAULT){
            Skin=0;
        }else if(SkinManager.getSkinTheme()== SkinTheme.WHITE){
            Skin=2;
        }else if(SkinManager.getSkinTheme()== SkinTheme.BLACK){
            Skin=1;
        }
        // Each flag is 1 when the permission is held and 0 otherwise.
        HSL2=PermissionManager.hasHsPermission()?1:0;
        HKL2=PermissionManager.hasHkPermission()?1:0;
        KeyValuePair pair = ModuleRouter.getModule(KeyValuePair.class);
        // gToken stays null when no KeyValuePair module is registered.
        if(pair!=null){
            gToken=pair.getValue();
        }
    }

    /**皮肤**/
    private int Skin;
    private int HSL2;
    private int HKL2;
    /**gtoken**/
    private String gToken;
}
