// Stand-in for EmojiCompat's MetadataRepo.
package s2

import android.graphics.Typeface

class m_2(val typeface: Typeface, val metadataList: Any?)
