/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): a job to schedule.
 */
package com.firebase.jobdispatcher;

public class Job {
    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final boolean needsNetwork;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        needsNetwork = builder.needsNetwork;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private boolean needsNetwork;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** Constraint.ON_ANY_NETWORK makes the job wait for a network. */
        public Builder setConstraints(int... constraints) {
            for (int c : constraints) {
                // Every constraint but ON_ANY_NETWORK is dropped, where the library keeps them
                // all.
                needsNetwork |= c == Constraint.ON_ANY_NETWORK;
            }
            return this;
        }

        /**
         * Nothing is validated, unlike the library's build(), which rejects a job without a
         * service or tag.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
