/*
 * Enum with two states, SPLASH and MAIN_APPLICATION, visible only inside this package.
 */
package com.rallelix.newsoffline.Controller;

enum AppState
{
    SPLASH,MAIN_APPLICATION;
}
