// Stand-in for the Migu SDK (com.migu.sdk): only logs what it is given.
package com.migu.sdk.api;

import android.content.Context;
import android.util.Log;

public class MiguSdk {
	public static void initializeApp(Context context) {
		Log.d("MiguSdk", "initializeApp " + context);
	}
}
