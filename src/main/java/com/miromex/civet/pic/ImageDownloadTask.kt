package com.miromex.civet.pic

import android.content.Context
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Environment
import android.provider.MediaStore
import com.miromex.civet.util.DateFormatter
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the image at the given URL and saves it to the device's media store.
 */
class ImageDownloadTask : AsyncTask<String, Void, Boolean>() {

    private var contextRef: WeakReference<Context>? = null
    private val cacheDir: File = Environment.getDownloadCacheDirectory()

    override fun doInBackground(vararg params: String?): Boolean? {
        return download(*params)
    }

    protected fun download(vararg params: String?): Boolean? {
        // With no context, or one already collected, nothing is downloaded and false is returned;
        // a failed download returns false too.
        if (contextRef != null && contextRef!!.get() != null) {
            val url = URL(params[0])
            val connection = url.openConnection() as HttpURLConnection
            try {
                val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                MediaStore.Images.Media.insertImage(contextRef!!.get()!!.contentResolver, bitmap, DateFormatter.format(System.currentTimeMillis()), "civet")
                return true
            } catch (e: IOException) {
                return false
            } finally {
                connection.disconnect()
            }
        }
        return false
    }


    /**
     * Call before execute. The context is held weakly so the task does not keep it alive; returns
     * this for chaining.
     */
    fun setContext(context: Context): ImageDownloadTask {
        contextRef = WeakReference(context)
        return this
    }
}
