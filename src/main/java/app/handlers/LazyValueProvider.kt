/*
 * Returns a value picked by an index fixed at construction, so one instance can act as a () -> Any
 * initializer. Indexes 0 to 7 yield string arrays, files under filesDir, private SharedPreferences
 * or a TrackDatabase. Any other index yields the SavedStateHandlesVM held in the owner's
 * ViewModelStore. The Suppress annotation lets the code reference lifecycle internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.handlers

import android.content.Context
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.store.TrackDatabase
import com.lorvalio.music.MainActivity
import com.lorvalio.music.R
import java.io.File

/** 按索引返回懒初始化的值 */
class LazyValueProvider(private val owner: ViewModelStoreOwner, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            // Indexes 0 to 7 cast the owner to MainActivity, so an owner of any other type throws
            // ClassCastException.
            0 -> (owner as MainActivity).resources.getStringArray(R.array.play_modes)
            1 -> (owner as MainActivity).resources.getStringArray(R.array.theme_names)
            2 -> File((owner as MainActivity).filesDir, "bg.jpg")
            // Each call builds a new value. mkdirs returns false when the folder already exists,
            // and the File is returned either way.
            3 -> File((owner as MainActivity).filesDir, "covers").apply { mkdirs() }
            4 -> (owner as MainActivity).getSharedPreferences("favorites", Context.MODE_PRIVATE)
            5 -> File((owner as MainActivity).filesDir, "lyrics").apply { mkdirs() }
            6 -> TrackDatabase(owner as MainActivity)
            7 -> (owner as MainActivity).getSharedPreferences("ui_config", Context.MODE_PRIVATE)
            else -> {
                // 以固定键从 owner 的 ViewModelStore 取出，不存在时用初始化器创建并存入
                val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
                val factory = viewModelFactory { initializer { SavedStateHandlesVM() } }
                ViewModelProvider(owner.viewModelStore, factory, extras)["androidx.lifecycle.internal.SavedStateHandlesVM", Class.forName("androidx.lifecycle.SavedStateHandlesVM") as Class<SavedStateHandlesVM>]
            }
        }
    }
}
