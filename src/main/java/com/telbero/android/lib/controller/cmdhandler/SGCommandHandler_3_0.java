package com.telbero.android.lib.controller.cmdhandler;

/**
 * Command handler for version 3.0; it adds no commands to those of version 2.0.
 */
public class SGCommandHandler_3_0 extends SGCommandHandler_2_0 {
}
