package com.mivevia;

/**
 * The profile screen is not in the tree; StatusEditDialog.ProfileInfoHolder only needs its type to
 * show the reserved-text dialog on it. Nothing starts it.
 */
public class ProfileInfoActivity extends BaseActivity2 {
}
