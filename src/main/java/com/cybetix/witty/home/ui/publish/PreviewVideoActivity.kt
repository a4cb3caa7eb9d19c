/*
 * Plays a video whose Uri comes in the launching intent under "uri_key", in video_player with a
 * CustomVideoController. initView reads videoUri, so initIntent must have run before it. The
 * lifecycle callbacks then resume, pause and release the player, and back presses are offered to
 * the player first.
 */
package com.cybetix.witty.home.ui.publish

import android.net.Uri
import android.support.v7.widget.Toolbar
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.home.R
import com.cybetix.witty.home.widget.video.CustomVideoController
import com.cybetix.witty.home.widget.video.CustomVideoView
import com.cybetix.witty.home.widget.video.MemoryProgressManager
import kotlinx.android.synthetic.main.component_home_activity_preview_video.*

class PreviewVideoActivity : BaseAppActivity() {
    private var videoUri: Uri? = null

    override fun initData() {
    }

    override fun initIntent() {
        // The cast to non-null Uri throws if the extra is absent, so the activity cannot be opened
        // without "uri_key".
        videoUri = intent.getParcelableExtra<Uri>("uri_key") as Uri
    }


    override fun initContentView() {
        setContentView(R.layout.component_home_activity_preview_video)
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbar(toolbar,true,"")
        video_player.setProgressManager(MemoryProgressManager())
        video_player.addToVideoViewManager()
        val controller = CustomVideoController(this)
        // The Uri is passed to the player as its string form.
        video_player.setUrl(videoUri.toString())
        controller.setTitle("")
        video_player.setVideoController(controller)
        video_player.start()
    }



    override fun onResume() {
        super.onResume()
        video_player.resume()
    }

    override fun onPause() {
        super.onPause()
        video_player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is detached before release so teardown leaves the player with no
        // controller attached.
        video_player.setVideoController(null)
        video_player.release()
    }

    override fun onBackPressed() {
        // The activity closes only when the player returns false, meaning it did not consume the
        // back press.
        if (!video_player.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object

}
