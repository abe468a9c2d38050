/*
 * Draws the header of the customer settings card as a row: a logo tile on the left, then a column
 * with the session's full name, email and status. It reads only the passed UserSession and keeps
 * no state of its own. Because it is a ColumnScope extension, it can only be called inside a
 * column-like parent, such as a Card's content.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.CustomerSettingsCardContent(session: UserSession) {
        Row(
            modifier = Modifier.padding(18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Padding comes after the background, so the light rounded tile fills the whole 66 dp
            // square and the logo sits 6 dp inside it, scaled to fit without cropping.
            Image(
                painterResource(R.drawable.dalteren_logo),
                contentDescription = "Shwin Lan",
                modifier = Modifier
                    .size(66.dp)
                    .background(Color(0xFFEAF6FF), RoundedCornerShape(18.dp))
                    .padding(6.dp),
                contentScale = ContentScale.Fit,
            )

            // Here weight(1f) comes from the enclosing RowScope and gives this column all the
            // width left after the 66 dp logo and the 14 dp gap, so long text cannot push the row
            // wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The name can wrap to two lines; no overflow is set, so any text past the second
                // line is clipped instead of ending in an ellipsis.
                Text(
                    session.fullName,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 2,
                )

                Text(
                    session.email,
                    color = Color(0xFFCBD5E1),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // A null status is shown as ACTIVE.
                Text(
                    session.status ?: "ACTIVE",
                    modifier = Modifier.padding(top = 6.dp),
                    color = Color(0xFF38BDF8),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
}
