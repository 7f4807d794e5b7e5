/*
 * Wraps an Android Handler so that posted Runnables can be removed later while the queued tasks
 * hold them only weakly. Each post wraps the Runnable in a Node, links it into a doubly linked
 * list ending at the head sentinel, and hands the node's CallbackRunnable to the handler. When the
 * task runs or removeCallbacks finds it, the node is detached from the list under one lock shared
 * by every node.
 */
package com.norlatra.video.event;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RunnableHandler {
  private final Handler.Callback callback;
  private WeakHandler handler;
  private Lock lock = new ReentrantLock();
  // 所有的Runnable由双向链表进行组织，方便查找和修改
  @VisibleForTesting final Node head = new Node(lock, null);

  public RunnableHandler() {
    this.callback = null;
    this.handler = new WeakHandler();
  }

  public final boolean post(@NonNull Runnable r) {
    return handler.post(createTask(r));
  }

  public final boolean postDelayed(Runnable r, long delayMillis) {
    CallbackRunnable task = createTask(r);
    return this.handler.postDelayed(task, delayMillis);
  }

  /**
   * 接收到移除回调时，如果没有执行则找到对应回调从队列中移除，方便GC
   */
  public final void removeCallbacks(Runnable r) {
    // If the same Runnable was posted more than once, only the most recent pending post is found
    // and removed.
    CallbackRunnable task = head.findTask(r);
    if (task != null) {
      handler.removeCallbacks(task);
    }
  }

  private CallbackRunnable createTask(@NonNull Runnable r) {
    if (r == null) {
      throw new NullPointerException("Runnable can't be null");
    }

    // The list keeps the node, and through it the Runnable, strongly reachable until the node is
    // detached; the task itself holds both only weakly.
    Node node = new Node(lock, r);
    head.insertBefore(node);
    return node.task;
  }

  static class Node {
    @Nullable Node next;
    @Nullable Node prev;
    @NonNull final Runnable runnable;
    @NonNull final CallbackRunnable task;
    @NonNull Lock lock;

    public Node(@NonNull Lock lock, @NonNull Runnable runnable) {
      this.runnable = runnable;
      this.lock = lock;
      // 对runnable进行包装，runnable执行前进行Node在链表中的删除，避免内存泄露
      this.task = new CallbackRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
    }

    // 从链表中删除该Node
    public CallbackRunnable detach() {
      //双向链表删除
      lock.lock();
      try {
        if (this.next != null) {
          this.next.prev = this.prev;
        }
        if (this.prev != null) {
          this.prev.next = this.next;
        }
        this.next = null;
        this.prev = null;
      } finally {
        lock.unlock();
      }

      return task;
    }

    // 向链表中插入当前Node
    public void insertBefore(@NonNull Node node) {
      lock.lock();
      try {
        if (this.prev != null) {
          this.prev.next = node;
        }

        node.prev = this.prev;
        this.prev = node;
        node.next = this;
      } finally {
        lock.unlock();
      }
    }

    // 从链表中查找Runnable所对应的Node，并返回
    @Nullable
    public CallbackRunnable findTask(Runnable runnable) {
      // The lock is a ReentrantLock, so detach can take it again while this search still holds it.
      lock.lock();
      try {
        Node node = this.prev;

        while (node != null) {
          if (node.runnable == runnable) {
            return node.detach();
          } else {
            node = node.prev;
          }
        }
      } finally {
        lock.unlock();
      }

      return null;
    }
  }

  static class CallbackRunnable implements Runnable {
    private final WeakReference<Runnable> runnableRef;
    private final WeakReference<Node> nodeRef;

    CallbackRunnable(WeakReference<Runnable> runnableRef, WeakReference<Node> nodeRef) {
      this.runnableRef = runnableRef;
      this.nodeRef = nodeRef;
    }

    @Override
    public void run() {
      // Detaches the node before running, so a removeCallbacks for the same Runnable made during
      // or after the run finds nothing.
      Runnable runnable = runnableRef.get();
      Node node = nodeRef.get();
      if (node != null) {
        node.detach();
      }
      if (runnable != null) {
        runnable.run();
      }
    }
  }

  private static class WeakHandler extends Handler {
    private final WeakReference<Callback> callbackRef;

    WeakHandler() {
      this.callbackRef = null;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      if (callbackRef != null) {
        Callback callback = callbackRef.get();
        if (callback != null) {
          callback.handleMessage(msg);
        }
      }
    }
  }
}
