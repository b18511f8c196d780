@file:JvmName("NavigateSafe")

package com.dorvevik.voalearningenglish.view

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController

/**
 * Navigates by the action only when the current destination holds it, so a second tap that
 * arrives after the first navigation does not throw.
 */
fun NavController.navigateSafe(@IdRes resId: Int, args: Bundle?) {
    if (currentDestination?.getAction(resId) != null) {
        navigate(resId, args)
    }
}
