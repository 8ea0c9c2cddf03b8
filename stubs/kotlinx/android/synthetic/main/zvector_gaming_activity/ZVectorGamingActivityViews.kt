// Stand-in for the views the Kotlin Android Extensions plugin makes from layout
// zvector_gaming_activity (the served Kotlin compilers reject that plugin): each is looked up by id.
package kotlinx.android.synthetic.main.zvector_gaming_activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import zvector.colorbynumbers.animepixelart.R
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorFillToolView
import zvector.colorbynumbers.animepixelart.ZVectorView.ZVectorGamingView

val Activity.gamingView: ZVectorGamingView get() = findViewById(R.id.gamingView)
val Activity.draw_tool: RecyclerView get() = findViewById(R.id.draw_tool)
val Activity.zoom_control: View get() = findViewById(R.id.zoom_control)
val Activity.effect_center_control: View get() = findViewById(R.id.effect_center_control)
val Activity.volume_view_control: ImageView get() = findViewById(R.id.volume_view_control)
val Activity.fill_tool_control: ZVectorFillToolView get() = findViewById(R.id.fill_tool_control)
val Activity.back: View get() = findViewById(R.id.back)
val Activity.checkbox: View get() = findViewById(R.id.checkbox)
