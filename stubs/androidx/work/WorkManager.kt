// Stand-in for androidx.work (an Android AAR): enqueued work runs at once, on the caller's thread, and each
// finished work is kept in WorkManager.finished with its result.
package androidx.work

import android.content.Context
import java.util.UUID

abstract class Worker(val applicationContext: Context, val workerParams: WorkerParameters) {
    abstract fun doWork(): Result

    abstract class Result {
        class Success : Result()

        companion object {
            @JvmStatic
            fun success(): Result = Success()
        }
    }
}

class WorkerParameters(val id: UUID)

class OneTimeWorkRequest private constructor(val workerClass: Class<out Worker>) {
    val id: UUID = UUID.randomUUID()

    class Builder(private val workerClass: Class<out Worker>) {
        fun build(): OneTimeWorkRequest = OneTimeWorkRequest(workerClass)
    }
}

class WorkContinuation internal constructor(private val context: Context, private val work: OneTimeWorkRequest) {
    fun enqueue() {
        val worker = work.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
            .newInstance(context.applicationContext, WorkerParameters(work.id))
        WorkManager.finished.add(work to worker.doWork())
    }
}

class WorkManager private constructor(private val context: Context) {
    fun beginWith(work: OneTimeWorkRequest): WorkContinuation = WorkContinuation(context, work)

    companion object {
        @JvmField
        val finished = mutableListOf<Pair<OneTimeWorkRequest, Worker.Result>>()

        // Each call builds a new manager, whereas androidx.work's getInstance returns one shared
        // WorkManager.
        @JvmStatic
        fun getInstance(context: Context): WorkManager = WorkManager(context)
    }
}
