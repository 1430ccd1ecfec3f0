package app.executors

typealias TaskExecutor = java.util.concurrent.Executor
