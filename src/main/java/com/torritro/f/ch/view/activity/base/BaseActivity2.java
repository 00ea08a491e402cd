package com.torritro.f.ch.view.activity.base;

/**
 * Base of the launcher screen (AdActivity); it needs only what BaseActivity gives.
 */
public class BaseActivity2 extends BaseActivity {
}
