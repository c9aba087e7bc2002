/*
 * Copies an input stream into an output stream on the IO dispatcher. It reports progress as a flow
 * of cumulative byte counts.
 */
package co.torrolia.android.common.ktx

import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

suspend fun InputStream.copyToAsFlow(
    out: OutputStream,
    bufferSize: Int = DEFAULT_BUFFER_SIZE,
): Flow<Long> = flow {
    val buffer = ByteArray(bufferSize)

    var bytesRead: Int
    var bytesReadTotal = 0L
    // Loops until read returns -1 at end of stream, and emits the running total after each chunk
    // is written.
    while (this@copyToAsFlow.read(buffer).also { bytesRead = it } >= 0) {
        out.write(buffer, 0, bytesRead)
        bytesReadTotal += bytesRead
        emit(bytesReadTotal)
    }
    // The final total is emitted again after the loop, so an empty stream still yields one value
    // of 0.
    emit(bytesReadTotal)
}.flowOn(Dispatchers.IO)
