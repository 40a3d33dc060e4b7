package com.galravex.statistics.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galravex.lib.util.GMAppUtil

/**
 * 进程前后台状态监听
 */
class ProcessLifecycleObserver : LifecycleEventObserver {
    private var onForeground: () -> Unit = {}
    private var onBackground: () -> Unit = {}
    private var onDestroy: () -> Unit = {}

    fun inject(onForeground: () -> Unit, onBackground: () -> Unit, onDestroy: () -> Unit) {
        this.onForeground = onForeground
        this.onBackground = onBackground
        this.onDestroy = onDestroy
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> { GMAppUtil.isForeground = true; onForeground() }
            Lifecycle.Event.ON_STOP -> { GMAppUtil.isForeground = false; onBackground() }
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {}
        }
    }
}
