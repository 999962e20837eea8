// El arranque del programa aqui: levanta los servidores de stubs/, abre la app desde su actividad
// lanzadora InicioApp bajo Robolectric (el anfitrion Android de esta maquina), deja correr su inicio
// siguiendo las pantallas que ella misma abre, imprime lo que muestra la pantalla a la que llega y
// detiene los servidores. Se corre con: mvn -q test -Dtest=Arrancar -Dsurefire.failIfNoSpecifiedTests=false
package arranque;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnebex.miagendamovil.InicioApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Arrancar {

    @Test
    public void arrancar() throws Exception {
        Servidores servidores = Servidores.iniciar();
        try {
            Activity pantalla = Robolectric.buildActivity(InicioApp.class).setup().get();
            Intent siguiente;
            while ((siguiente = esperarSiguiente(pantalla)) != null) {
                Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
                pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
            }
            System.out.println("=== Pantalla: " + pantalla.getClass().getSimpleName());
            mostrar(pantalla.getWindow().getDecorView());
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo != null && dialogo.isShowing()) {
                System.out.println("=== Dialogo:");
                mostrar(dialogo.getWindow().getDecorView());
            }
        } finally {
            servidores.detener();
        }
    }

    /** Deja correr las tareas de la pantalla hasta que abre otra, o hasta que se queda quieta. */
    private static Intent esperarSiguiente(Activity pantalla) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
            if (siguiente != null && siguiente.getComponent() != null) {
                return siguiente;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void mostrar(View vista) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView) {
            CharSequence texto = ((TextView) vista).getText();
            if (texto != null && texto.length() > 0) {
                System.out.println("  " + texto);
            }
        } else if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                mostrar(grupo.getChildAt(i));
            }
        }
    }
}
