package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Hace la parte del anfitrion (Robolectric hace de Android): pide al gestor de paquetes las
 * actividades MAIN/LAUNCHER de este paquete, arranca cada una con ese intento e imprime su titulo
 * y los textos de sus vistas visibles. Se corre con: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(lanzador, 0)) {
			Intent intento = new Intent(lanzador).setClassName(info.activityInfo.packageName, info.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Activity pantalla = ActivityThread.currentActivityThread().getInstrumentation().startActivitySync(intento);
			System.out.println("== " + pantalla.getTitle());
			imprimir(pantalla.findViewById(android.R.id.content));
		}
	}

	private void imprimir(View vista) {
		if (!vista.isShown()) return;
		if (vista instanceof TextView) System.out.println("   " + ((TextView) vista).getText());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimir(((ViewGroup) vista).getChildAt(i));
	}
}
