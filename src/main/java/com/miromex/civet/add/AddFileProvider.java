/*
 * Empty FileProvider subclass; all its behaviour comes from the support library.
 */
package com.miromex.civet.add;

import android.support.v4.content.FileProvider;

public class AddFileProvider extends FileProvider{
}
