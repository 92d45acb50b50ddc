/*
 * Implements every GameBridge call by writing one debug line of the form name[arg1, arg2] through
 * the inherited logDebug, so the app's calls into the bridge can be traced without any other
 * effect. The one piece of state is an int that setState stores and getState returns. Every other
 * getter records its call and returns a fixed answer of 0, false or null. All calls share the
 * private record helper, which turns the varargs into text with Arrays.toString, so nothing here
 * depends on call order except that getState reports the latest setState.
 */
package Cyem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The body that the game and the app bridges share. Nothing in the project names a receiver for
 * the bridge's calls, so each call is recorded through logDebug with its name and arguments;
 * getState answers what setState last stored, and the other getters answer nothing.
 */
public abstract class LogBridge extends GameBridge {

    /**
     * Last value passed to setState; Java's default makes it 0 until the first setState, so
     * getState answers 0 on a fresh bridge.
     */
    private int state;

    /**
     * Builds the log line by appending Arrays.toString of the arguments to the name:
     * record("sendIntPair", 3, 5) logs sendIntPair[3, 5], record("flush") logs flush[], and a null
     * String argument prints as null inside the brackets rather than throwing.
     */
    private void record(String name, Object... args) {
        // Arrays.toString calls String.valueOf on each element, so primitives are boxed and print
        // as numbers or true/false, lists and maps print through their own toString, and a double
        // such as 2.5 prints as 2.5.
        logDebug(name + Arrays.toString(args));
    }

    @Override
    public void sendIntText(int j, String str) {
        // The int comes first in the log line, matching the parameter order: (7, "a") logs
        // sendIntText[7, a].
        record("sendIntText", j, str);
    }

    @Override
    public void sendInt(int j) {
        record("sendInt", j);
    }

    @Override
    public void sendIntPair(int j, int i) {
        record("sendIntPair", j, i);
    }

    @Override
    public void sendTextPair(String str, String str2) {
        record("sendTextPair", str, str2);
    }

    @Override
    public void sendNamedPair(String str, String str2) {
        record("sendNamedPair", str, str2);
    }

    @Override
    public void sendIntDouble(int i, double d) {
        // The double is logged in Double's own text form, so sendIntDouble(1, 0.5) logs
        // sendIntDouble[1, 0.5] and a whole number such as 3.0 keeps its .0.
        record("sendIntDouble", i, d);
    }

    @Override
    public void sendTextPairTwo(String str, String str2) {
        record("sendTextPairTwo", str, str2);
    }

    @Override
    public void sendText(String str) {
        record("sendText", str);
    }

    @Override
    public void flush() {
        // No arguments, so the line is just flush[]; the same holds for clear, pause, start, stop,
        // release and end.
        record("flush");
    }

    @Override
    public void clear() {
        record("clear");
    }

    @Override
    public void sendIntText2(int j, String str) {
        record("sendIntText2", j, str);
    }

    @Override
    public void pause() {
        record("pause");
    }

    @Override
    public void start() {
        record("start");
    }

    @Override
    public void sendTextPair3(String str, String str2) {
        record("sendTextPair3", str, str2);
    }

    @Override
    public void sendIntPair2(int j, int i) {
        record("sendIntPair2", j, i);
    }

    @Override
    public int getIntValue() {
        // Records the query and always returns 0, whatever any earlier call passed in.
        record("getIntValue");
        return 0;
    }

    @Override
    public void stop() {
        record("stop");
    }

    @Override
    public void setIntFlag(int i) {
        record("setIntFlag", i);
    }

    @Override
    public void sendIntText3(int j, String str) {
        record("sendIntText3", j, str);
    }

    @Override
    public void sendIntText4(int j, String str) {
        record("sendIntText4", j, str);
    }

    @Override
    public void sendTextPair4(String str, String str2) {
        record("sendTextPair4", str, str2);
    }

    @Override
    public boolean isReady() {
        // Always answers false; nothing in this class ever changes that answer.
        record("isReady");
        return false;
    }

    @Override
    public void sendTextPair5(String str, String str2) {
        record("sendTextPair5", str, str2);
    }

    @Override
    public void setLevel(int i) {
        record("setLevel", i);
    }

    @Override
    public void setState(int i) {
        // The call is recorded before the value is stored, so the log line shows the incoming
        // value, e.g. setState(4) logs setState[4] and a later getState returns 4.
        record("setState", i);
        state = i;
    }

    @Override
    public void sendTextInt(String str, int i) {
        record("sendTextInt", str, i);
    }

    @Override
    public int getState() {
        record("getState");
        // Returns the value from the most recent setState; repeated setState calls simply
        // overwrite it, so after setState(2) then setState(9) this returns 9.
        return state;
    }

    @Override
    public void sendIntText5(int j, String str) {
        record("sendIntText5", j, str);
    }

    @Override
    public void sendRecord(String str, String str2, String str3, String str4, long j, String str5) {
        // Six arguments are logged in parameter order with the long in fifth place, e.g.
        // sendRecord[a, b, c, d, 12, e].
        record("sendRecord", str, str2, str3, str4, j, str5);
    }

    @Override
    public void sendRecords(List<Map<String, String>> list) {
        // The whole list becomes one element of the log line, printed through its own toString; an
        // empty list logs sendRecords[[]] and a null list logs sendRecords[null].
        record("sendRecords", list);
    }

    @Override
    public void sendText2(String str) {
        record("sendText2", str);
    }

    @Override
    public void sendText3(String str) {
        record("sendText3", str);
    }

    @Override
    public void setIntFlag2(int i) {
        record("setIntFlag2", i);
    }

    @Override
    public void sendRecords2(List<Map<String, String>> list) {
        record("sendRecords2", list);
    }

    @Override
    public void sendLocation(int j, String str, String str2, String str3, String str4, double d, double d2) {
        // Seven values in parameter order: the int, four strings, then the two doubles, e.g.
        // sendLocation[1, a, b, c, d, 0.5, 1.5].
        record("sendLocation", j, str, str2, str3, str4, d, d2);
    }

    @Override
    public void sendMap(HashMap<String, Object> hashMap) {
        // A HashMap prints as {key=value, ...} in its own bucket order, which need not match
        // insertion order; a null map logs sendMap[null].
        record("sendMap", hashMap);
    }

    @Override
    public void sendIntText6(int j, String str) {
        record("sendIntText6", j, str);
    }

    @Override
    public void sendTextIntText(String str, int i, String str2) {
        record("sendTextIntText", str, i, str2);
    }

    @Override
    public void sendTextDoubleMap(String str, double d, HashMap<String, Object> hashMap) {
        // Same map text as sendMap, placed after the string and the double in the line.
        record("sendTextDoubleMap", str, d, hashMap);
    }

    @Override
    public void sendIntText7(int j, String str) {
        record("sendIntText7", j, str);
    }

    @Override
    public void sendText4(String str) {
        record("sendText4", str);
    }

    @Override
    public void sendText5(String str) {
        record("sendText5", str);
    }

    @Override
    public void sendIntText8(int j, String str) {
        record("sendIntText8", j, str);
    }

    @Override
    public void setIntFlag3(int i) {
        record("setIntFlag3", i);
    }

    @Override
    public void sendIntTextPair(int i, String str, String str2) {
        record("sendIntTextPair", i, str, str2);
    }

    @Override
    public void release() {
        record("release");
    }

    @Override
    public void sendIntIntText(int j, int i, String str) {
        record("sendIntIntText", j, i, str);
    }

    @Override
    public void sendText6(String str) {
        record("sendText6", str);
    }

    @Override
    public void sendIntText9(int j, String str) {
        record("sendIntText9", j, str);
    }

    @Override
    public void sendRecords3(List<Map<String, String>> list) {
        record("sendRecords3", list);
    }

    @Override
    public void sendIntText10(int j, String str) {
        record("sendIntText10", j, str);
    }

    @Override
    public void sendTextPair6(String str, String str2) {
        record("sendTextPair6", str, str2);
    }

    @Override
    public void sendTextPair7(String str, String str2) {
        record("sendTextPair7", str, str2);
    }

    @Override
    public void sendIntIntText2(int j, int i, String str) {
        record("sendIntIntText2", j, i, str);
    }

    @Override
    public void setIntFlag4(int i) {
        record("setIntFlag4", i);
    }

    @Override
    public void setIntFlag5(int i) {
        record("setIntFlag5", i);
    }

    @Override
    public void sendText7(String str) {
        record("sendText7", str);
    }

    @Override
    public void setIntFlag6(int i) {
        record("setIntFlag6", i);
    }

    @Override
    public void sendRecords4(List<Map<String, String>> list) {
        record("sendRecords4", list);
    }

    @Override
    public void setIntFlag7(int i) {
        record("setIntFlag7", i);
    }

    @Override
    public void sendIntIntText3(int j, int i, String str) {
        record("sendIntIntText3", j, i, str);
    }

    @Override
    public void sendIntText11(int j, String str) {
        record("sendIntText11", j, str);
    }

    @Override
    public void sendIntTextTriple(int j, String str, String str2, String str3) {
        record("sendIntTextTriple", j, str, str2, str3);
    }

    @Override
    public void sendIntTextTriple2(int j, String str, String str2, String str3) {
        record("sendIntTextTriple2", j, str, str2, str3);
    }

    @Override
    public void sendIntTextPair2(int j, String str, String str2) {
        record("sendIntTextPair2", j, str, str2);
    }

    @Override
    public void sendTextLongs(String str, long j, long j2) {
        record("sendTextLongs", str, j, j2);
    }

    @Override
    public void setIntFlag8(int i) {
        record("setIntFlag8", i);
    }

    @Override
    public void setIntFlag9(int i) {
        record("setIntFlag9", i);
    }

    @Override
    public int getIntFor(int j) {
        record("getIntFor", j);
        // Records the requested key and returns 0 for every input.
        return 0;
    }

    @Override
    public void sendText8(String str) {
        record("sendText8", str);
    }

    @Override
    public void sendLong(long j) {
        record("sendLong", j);
    }

    /**
     * A boolean prints as true or false, e.g. setEnabled[true].
     */
    @Override
    public void setEnabled(boolean z) {
        record("setEnabled", z);
    }

    @Override
    public void sendTextInt2(String str, int i) {
        record("sendTextInt2", str, i);
    }

    @Override
    public void end() {
        record("end");
    }

    @Override
    public void setIntFlag10(int i) {
        record("setIntFlag10", i);
    }

    @Override
    public void sendTextIntText2(String str, int i, String str2) {
        record("sendTextIntText2", str, i, str2);
    }

    @Override
    public void sendIntText12(int j, String str) {
        record("sendIntText12", j, str);
    }

    @Override
    public void sendIntTextPair3(int i, String str, String str2) {
        record("sendIntTextPair3", i, str, str2);
    }

    @Override
    public void sendText9(String str) {
        record("sendText9", str);
    }

    @Override
    public void setIntFlag11(int i) {
        record("setIntFlag11", i);
    }

    @Override
    public void setFlag(boolean z) {
        record("setFlag", z);
    }

    @Override
    public void setFlag2(boolean z) {
        record("setFlag2", z);
    }

    @Override
    public void sendText10(String str) {
        record("sendText10", str);
    }

    @Override
    public void sendIntText13(int j, String str) {
        record("sendIntText13", j, str);
    }

    @Override
    public void sendRecords5(List<Map<String, String>> list) {
        record("sendRecords5", list);
    }

    @Override
    public void setIntFlag12(int i) {
        record("setIntFlag12", i);
    }

    @Override
    public void sendIntText14(int j, String str) {
        record("sendIntText14", j, str);
    }

    @Override
    public void sendRecordLong(String str, String str2, String str3, long j) {
        record("sendRecordLong", str, str2, str3, j);
    }

    @Override
    public void sendIntText15(int j, String str) {
        record("sendIntText15", j, str);
    }

    @Override
    public void sendTextPair8(String str, String str2) {
        record("sendTextPair8", str, str2);
    }

    @Override
    public void sendIntText16(int j, String str) {
        record("sendIntText16", j, str);
    }

    @Override
    public int getIntFor2(int i, String s) {
        record("getIntFor2", i, s);
        // Both arguments are recorded and the answer is always 0.
        return 0;
    }

    @Override
    public void sendTextPair9(String str, String str2) {
        record("sendTextPair9", str, str2);
    }

    @Override
    public void sendIntLong(int j, long i) {
        // Logged in parameter order, so the int named j comes before the long named i.
        record("sendIntLong", j, i);
    }

    @Deprecated
    @Override
    public void setIntFlag13(int i) {
        // Although marked deprecated, the call is still recorded like any other setter.
        record("setIntFlag13", i);
    }

    @Override
    public void sendText11(String str) {
        record("sendText11", str);
    }

    @Override
    public String getTextFor(String str, String str2, short i) {
        // The short is boxed and logged as a plain number; the method always returns null, so
        // callers receive no text.
        record("getTextFor", str, str2, i);
        return null;
    }
}
