package com.priridex.common.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Tagged events: {@link #post(String, Object)} reaches every observer of that tag at the time of
 * the post, on the posting thread.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * toSerialized lets several threads post at once; a bare PublishSubject must not be called
     * concurrently.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(String tag, Object value) {
        // A PublishSubject keeps nothing, so a post made when no observer of its tag exists is
        // lost.
        bus.onNext(new Event(tag, value));
    }

    /**
     * The values posted under tag from now on.
     */
    public Observable<Object> toObservable(final String tag) {
        return bus.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) {
                // A null tag matches no event, not even one posted with a null tag.
                return tag != null && tag.equals(event.tag);
            }
        }).map(new Function<Event, Object>() {
            @Override
            public Object apply(Event event) {
                // Posted values must be non-null. RxJava 2 rejects a null from map and ends that
                // observer's subscription with an error.
                return event.value;
            }
        });
    }

    private static final class Event {
        final String tag;
        final Object value;

        Event(String tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }
}
