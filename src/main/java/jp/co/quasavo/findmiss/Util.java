package jp.co.quasavo.findmiss;

import android.content.Context;
import android.util.Log;

public class Util {

	/** Writes msg to the log, tagged with the package name, only in the game's debug build. */
	public static void log(Context context, String msg) {
		// The flag is read on every call, so clearing it at run time silences later lines.
		if (FindMiss.cppDefineEnableDebug) Log.d(context.getPackageName(), msg);
	}
}
