package com.example.ad_lib.firebase

import codec.StringDecoder

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(context: Context, workerParams: WorkerParameters):
    Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.d(TAG, StringDecoder.decode("", ""))
        return Result.success()
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode("", "")
    }
}
