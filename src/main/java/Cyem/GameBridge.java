/*
 * Defines an abstract bridge whose many send, set and get methods are implemented elsewhere, plus
 * a static factory that picks the implementation from the current app type. create() asks UserApp
 * for the type. It returns the game provider's object when the type equals AppType.C_GAME_APP and
 * the app provider's object otherwise, then records the type in a static field. Both log helpers
 * put that recorded type in front of every message under one shared tag, so a log line shows which
 * variant wrote it. The static type is shared by every instance and reflects only the most recent
 * create() call.
 */
package Cyem;

import log.Logger;

import com.common.common.AppType;
import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GameBridge {

    /**
     * Shared by every instance; it stays "Undefined" until create() first completes, then holds
     * the app type string as UserApp returned it, which prints as "null" in logs if that value was
     * null.
     */
    private static String APP_TYPE= "Undefined";
    private static String TAG = "COM-GameCallbackHelper";


    // Picks the game or the app implementation by the current app type
    public static GameBridge create(){
        GameBridge gameBridge;
        // The constant is on the left, so a null app type falls through to the app branch instead
        // of throwing.
        if(AppType.C_GAME_APP.equals(UserApp.getAppType())){
            gameBridge = GameBridgeProvider.create();
        }else {
            gameBridge = AppBridgeProvider.create();
        }
        // Assigned only after the provider has built its object, so any log line written during
        // that construction still carries the previous type.
        APP_TYPE = UserApp.getAppType();
        return gameBridge;
    }

    public void logError(String msg){
        // The message becomes the recorded type, a space, then msg; for example logError("failed")
        // before any create() call logs "Undefined failed".
        Logger.error(TAG, APP_TYPE + " " + msg);
    }

    public void logDebug(String msg){
        // Same prefix format as logError but at debug level, under the same shared tag.
        Logger.debug(TAG, APP_TYPE + " " + msg);
    }


    /**
     * Every method from here down is abstract, so the object returned by create() decides what
     * each one does, and behaviour can differ between the game and app variants.
     */
    public abstract void sendIntText(int j, String str);

    public abstract void sendInt(int j);

    public abstract void sendIntPair(int j, int i);

    public abstract void sendTextPair(String str, String str2);

    public abstract void sendNamedPair(String str, String str2);

    public abstract void sendIntDouble(int i, double d);

    public abstract void sendTextPairTwo(String str, String str2);

    public abstract void sendText(String str);

    public abstract void flush();

    public abstract void clear();

    public abstract void sendIntText2(int j, String str);

    public abstract void pause();

    public abstract void start();

    public abstract void sendTextPair3(String str, String str2);

    public abstract void sendIntPair2(int j, int i);

    /**
     * One of the few members that return a value; its meaning is fixed only by the implementation
     * create() picked.
     */
    public abstract int getIntValue();

    public abstract void stop();

    public abstract void setIntFlag(int i);

    public abstract void sendIntText3(int j, String str);

    public abstract void sendIntText4(int j, String str);

    public abstract void sendTextPair4(String str, String str2);

    public abstract boolean isReady();

    public abstract void sendTextPair5(String str, String str2);

    public abstract void setLevel(int i);

    public abstract void setState(int i);

    public abstract void sendTextInt(String str, int i);

    public abstract int getState();

    public abstract void sendIntText5(int j, String str);

    public abstract void sendRecord(String str, String str2, String str3, String str4, long j, String str5);

    public abstract void sendRecords(List<Map<String, String>> list);

    public abstract void sendText2(String str);

    public abstract void sendText3(String str);

    public abstract void setIntFlag2(int i);

    public abstract void sendRecords2(List<Map<String, String>> list);

    public abstract void sendLocation(int j, String str, String str2, String str3, String str4, double d, double d2);

    public abstract void sendMap(HashMap<String, Object> hashMap);

    public abstract void sendIntText6(int j, String str);

    public abstract void sendTextIntText(String str, int i, String str2);

    public abstract void sendTextDoubleMap(String str, double d, HashMap<String, Object> hashMap);

    public abstract void sendIntText7(int j, String str);

    public abstract void sendText4(String str);

    public abstract void sendText5(String str);

    public abstract void sendIntText8(int j, String str);

    public abstract void setIntFlag3(int i);

    public abstract void sendIntTextPair(int i, String str, String str2);

    public abstract void release();

    public abstract void sendIntIntText(int j, int i, String str);

    public abstract void sendText6(String str);

    public abstract void sendIntText9(int j, String str);

    public abstract void sendRecords3(List<Map<String, String>> list);

    public abstract void sendIntText10(int j, String str);

    public abstract void sendTextPair6(String str, String str2);

    public abstract void sendTextPair7(String str, String str2);

    public abstract void sendIntIntText2(int j, int i, String str);

    public abstract void setIntFlag4(int i);

    public abstract void setIntFlag5(int i);

    public abstract void sendText7(String str);

    public abstract void setIntFlag6(int i);

    public abstract void sendRecords4(List<Map<String, String>> list);

    public abstract void setIntFlag7(int i);

    public abstract void sendIntIntText3(int j, int i, String str);

    public abstract void sendIntText11(int j, String str);

    public abstract void sendIntTextTriple(int j, String str, String str2, String str3);

    public abstract void sendIntTextTriple2(int j, String str, String str2, String str3);

    public abstract void sendIntTextPair2(int j, String str, String str2);

    public abstract void sendTextLongs(String str, long j, long j2);

    public abstract void setIntFlag8(int i);

    public abstract void setIntFlag9(int i);

    public abstract int getIntFor(int j);

    public abstract void sendText8(String str);

    public abstract void sendLong(long j);

    public abstract void setEnabled(boolean z);

    public abstract void sendTextInt2(String str, int i);

    public abstract void end();

    public abstract void setIntFlag10(int i);

    public abstract void sendTextIntText2(String str, int i, String str2);

    public abstract void sendIntText12(int j, String str);

    public abstract void sendIntTextPair3(int i, String str, String str2);

    public abstract void sendText9(String str);

    public abstract void setIntFlag11(int i);

    public abstract void setFlag(boolean z);

    public abstract void setFlag2(boolean z);

    public abstract void sendText10(String str);

    public abstract void sendIntText13(int j, String str);

    public abstract void sendRecords5(List<Map<String, String>> list);

    public abstract void setIntFlag12(int i);

    public abstract void sendIntText14(int j, String str);

    public abstract void sendRecordLong(String str, String str2, String str3, long j);

    public abstract void sendIntText15(int j, String str);

    public abstract void sendTextPair8(String str, String str2);

    public abstract void sendIntText16(int j, String str);

    public abstract int getIntFor2(int i, String s);

    public abstract void sendTextPair9(String str, String str2);

    public abstract void sendIntLong(int j, long i);

    /**
     * Deprecated yet still abstract, so every concrete subclass must still implement it.
     */
    @Deprecated
    public abstract void setIntFlag13(int i);

    public abstract void sendText11(String str);

    public abstract String getTextFor(String str, String str2, short i);
}
