/*
 * Declares a Service whose onBind returns null, so it offers no binding.
 */
package com.misarel.AndroidAnimal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AnimalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
