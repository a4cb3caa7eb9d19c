/*
 * Singleton that hands out its single reporter; finishing a task sends the task's code as an
 * action through LogServiceManager, whose client is initialised on every report before
 * reportAction is called.
 */
package com.cybetix.witty.base.task

import com.cybetix.witty.base.aliyun.LogServiceManager

/**
 * 任务上报: a finished task is reported as an action through LogServiceManager.
 */
class TaskManager private constructor() {

    class TaskReporter {
        fun finishTask(task: String) {
            LogServiceManager.getInstance().initClient().reportAction(task)
        }
    }

    /**
     * Made once with the manager, so taskReporter always returns the same instance.
     */
    private val reporter = TaskReporter()

    fun taskReporter(): TaskReporter = reporter

    companion object {
        // Same codes the detail screen reports for a comment like and a new comment.
        const val likeCommentTask = LogServiceManager.actionCodeOne
        const val publishCommentTask = LogServiceManager.actionCodeZero

        private val holder: TaskManager by lazy { TaskManager() }

        @JvmStatic
        fun getInstance(): TaskManager = holder
    }
}
