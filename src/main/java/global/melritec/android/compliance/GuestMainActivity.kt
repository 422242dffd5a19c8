/*
 * A minimal activity showing one centred title string, with a static start helper for callers.
 */
package global.melritec.android.compliance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import global.melritec.android.R

/** The guest's landing screen, opened when a guest leaves the guest web page. */
class GuestMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is a single TextView built in code, so there is no layout file to
        // change.
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.guest_main_title)
        })
    }

    companion object {
        /**
         * The intent carries no extras; the activity needs nothing from its caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, GuestMainActivity::class.java))
        }
    }
}
