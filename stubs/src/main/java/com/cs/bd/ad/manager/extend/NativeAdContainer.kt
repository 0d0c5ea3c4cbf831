// Stand-in for the ad SDK's container of a native ad's views.
package com.cs.bd.ad.manager.extend

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAdContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
