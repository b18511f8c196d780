package com.dorvevik.voalearningenglish.view;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;

/**
 * Navigation helpers shared by the screens.
 */
public final class NavigationExtensions {

    private NavigationExtensions() {
    }

    /**
     * Navigates only when the current destination holds the action, so a second tap that arrives
     * after the first navigation does not throw.
     */
    public static void navigate(NavController navController, NavDirections directions) {
        NavDestination current = navController.getCurrentDestination();
        if (current != null && current.getAction(directions.getActionId()) != null) {
            navController.navigate(directions);
        }
    }
}
