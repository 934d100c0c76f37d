package com.telbero.android.lib.controller.event.impl;

/**
 * Application-wide event controller held by AppRegistry; the activity's page events go through
 * the controllers of its ControllerRegistry.
 */
public class EventController {
}
