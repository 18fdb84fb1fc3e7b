package app.util

import codec.StringDecoder.decode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TimestampUtil {
    val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern(decode("", ""))

    fun currentTimestamp(): String {
        val now = LocalDateTime.now()
        return now.format(formatter)
    }
}
