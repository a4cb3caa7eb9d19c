package com.cybetix.witty.base.rx

import com.cybetix.witty.base.scheduler.SchedulerTransformers

/**
 * The schedulers live in SchedulerTransformers; this name points there.
 */
typealias RxSchedulers = SchedulerTransformers
