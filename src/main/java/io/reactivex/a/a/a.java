package io.reactivex.a.a;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Scheduler hook helpers: each lookup goes through an optional handler, and null schedulers are
 * rejected.
 */
public final class a {
   private static volatile Function<Callable<Scheduler>, Scheduler> a_3;
   private static volatile Function<Scheduler, Scheduler> b;

   /**
    * With no handler set the scheduler is returned unchanged; a null argument fails immediately.
    */
   public static Scheduler a(Scheduler scheduler) {
      if(scheduler == null) {
         throw new NullPointerException("scheduler == null");
      } else {
         Function handler = b;
         return (Scheduler)(handler == null?scheduler:(Scheduler)a(handler, scheduler));
      }
   }

   /**
    * Without a handler the callable is called directly; with one the handler builds the scheduler
    * from the callable.
    */
   public static Scheduler a(Callable<Scheduler> callable) {
      if(callable == null) {
         throw new NullPointerException("scheduler == null");
      } else {
         Function<Callable<Scheduler>, Scheduler> handler = a_3;
         return (Scheduler)(handler == null?b(callable):a(handler, callable));
      }
   }

   /**
    * Any exception from the callable is rethrown unchecked, and a null result is an error.
    */
   static Scheduler b(Callable<Scheduler> callable) {
      try {
         Scheduler scheduler = (Scheduler)callable.call();
         if(scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
         } else {
            return scheduler;
         }
      } catch (Throwable e) {
         throw Exceptions.propagate(e);
      }
   }

   static Scheduler a(Function<Callable<Scheduler>, Scheduler> function, Callable<Scheduler> callable) {
      // raw arguments select the generic overload below instead of this one
      Scheduler scheduler = (Scheduler)a((Function) function, (Object) callable);
      // A handler that returns null is treated like a callable that returned null.
      if(scheduler == null) {
         throw new NullPointerException("Scheduler Callable returned null");
      } else {
         return scheduler;
      }
   }

   /**
    * Calls the function and rethrows anything it throws as an unchecked exception.
    */
   static <T, R> R a(Function<T, R> function, T value) {
      try {
         return function.apply(value);
      } catch (Throwable e) {
         throw Exceptions.propagate(e);
      }
   }
}
